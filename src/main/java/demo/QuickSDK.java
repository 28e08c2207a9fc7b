/*
 * Bridges a JavaScript game runtime to native Android services. The script side calls the
 * @JavascriptInterface methods, and results come back through ConchJNI.RunJS calls to global SDK_
 * callback functions. setSdkInstance must run first, because it resets the shared static flags and
 * creates the storage and review managers that the banner, reward, download and payment paths
 * read. Each ad type keeps one static ad object that is reloaded after it is hidden or fails, with
 * a retry delay that doubles up to 64 seconds. A stored "ads_stage" value, written after a
 * purchase, stops banners from being added and removes a loaded one, while file downloads run on
 * background threads and save into the storage directory.
 */
package demo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.torrora.android.sdk.QuickGameManager;
import com.torrelia.ads.SingularAnalytics;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.safedk.android.utils.Logger;

import demo.Util.RandomUtil;
import demo.data.sendData;
import demo.http.HttpExample;
import demo.http.HttpJsonRequest;
import demo.save.InternalStorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDK {
    /**
     * Shared user id, empty until setUid runs; the report, uid callback and payment paths all read
     * it.
     */
    private static String _UID = "";
    @JavascriptInterface
    public String getUid(){
        return _UID;
    }
    public static void setUid(String uid){
        _UID = uid;
    }
    /**
     * Null until setSdkInstance; the report, test and purchase methods silently do nothing while
     * it is null.
     */
    private static QuickGameManager sdkInstance;
    /**
     * Assigned from outside this class; vibrateDevice does nothing while it is null or the device
     * has no vibrator.
     */
    public static Vibrator vibrator;
    /**
     * These boxed flags stay null until setSdkInstance sets them to false, and unboxing them in
     * initAppLovin or onSDKInit before that throws NullPointerException.
     */
    public static Boolean isInitSDK;
    public static Boolean isAddBanner;
    public static Boolean isInitBanner;
    /**
     * Becomes true when a banner finishes loading; queryBannerState reports it, and the purchase
     * paths use it to decide whether a banner needs removing.
     */
    private static Boolean bannerStage = false;
    /**
     * Resets reward revenue, ad flags and language, then builds the storage and review managers
     * from JSBridge.mMainActivity, so that activity must already be set when this is called.
     */
    public static void setSdkInstance(QuickGameManager instance) {
        moneyNum = 0;
        sdkInstance = instance;
        isAddBanner = false;
        isInitSDK = false;
        isInitBanner = false;
        language = "zh";
        storageManager = new InternalStorageManager(JSBridge.mMainActivity);
        manager = ReviewManagerFactory.create(JSBridge.mMainActivity);
    }
    @JavascriptInterface
    public static void messageReport2(String eventName) throws IllegalAccessException, JSONException {
        if(_UID == ""){
        Log.d("LayaVideo", "messageReport2------->"+"uid is null");
        return;}
        Log.d("LayaVideo", "messageReport2------->"+eventName);
        if (sdkInstance != null) {
            JSONObject jsonObject = new JSONObject();
            String adjustName = getAdjustName(eventName);
            AdjustEvent adjustEvent = new AdjustEvent(adjustName);
            sendData data = new sendData();
            data.id = _UID;
            // getDeclaredFields gives no guaranteed order, so the order of callback parameters can
            // differ between runs.
            Field[] fields = sendData.class.getDeclaredFields();
            Log.d("LayaVideo", "messageReport2------->"+"2");
            for(Field ss : fields){
                Object value = ss.get(data);
                Log.d("LayaVideo", "messageReport2------->"+value);
                // Only the id field goes into the JSON object, so SingularAnalytics receives just
                // the uid for this event.
                if("id".equals(ss.getName())){
                    jsonObject.put(ss.getName(), value);
                }
                // Defaults of null, "-1" or empty are left out of the Adjust parameters; for
                // example a field left at -1 is skipped while one holding 7 is sent as "7".
                if(value != null && !"-1".equals(String.valueOf(value)) && !"".equals(String.valueOf(value))){
                    Log.d("LayaVideo", "messageReport2------->:"+value);
                    adjustEvent.addCallbackParameter(ss.getName(), String.valueOf(value));
                }
            }
            SingularAnalytics.INSTANCE.trackEventJson(eventName,jsonObject);
            Adjust.trackEvent(adjustEvent);
        }
    }
    @JavascriptInterface
    public static void messageReport(String eventName, String eventInfo) {
        Log.d("LayaVideo", "messageReport------->"+eventName);
        if (sdkInstance != null) {
            try {
                String adjustName = getAdjustName(eventName);
                AdjustEvent adjustEvent = new AdjustEvent(adjustName);
                JSONObject info = new JSONObject(eventInfo);

                // 使用反射获取 sendData 实例的字段
                sendData data = new sendData();
                data.id = _UID;
                Field[] fields = sendData.class.getDeclaredFields();
                for (Field field : fields) {
                    String fieldName = field.getName();
                    // The uid is set on data but skipped here, so in this path it never becomes an
                    // Adjust callback parameter.
                    if(fieldName.equals("id")) continue;
                    // 检查 eventInfo 中是否包含该字段名称
                    if (info.has(fieldName)) {
                        Object value = info.get(fieldName);
                        adjustEvent.addCallbackParameter(field.getName(), String.valueOf(value));
                    } else {
                        Object value = field.get(data);
                        // A null default becomes the text "null" through String.valueOf, so every
                        // field is always present in the event.
                        adjustEvent.addCallbackParameter(field.getName(), String.valueOf(value));
                    }
                }
                SingularAnalytics.INSTANCE.trackEventJson(eventName,info);
                Adjust.trackEvent(adjustEvent);
            } catch (Exception e) {
                System.err.println("解析 JSON 字符串时出现错误: " + e.getMessage());
            }
        }
    }

    /**
     * Maps the known Chinese event labels to fixed event tokens; an unmatched label returns an
     * empty string, and a null label makes the string switch throw NullPointerException.
     */
    private static String getAdjustName(String eventName){
        String next = "";
        switch (eventName) {
            case "登录":
                next = "ctt1hw";
                break;
            case "第一次广告播放完成":
                next = "hgh6f5";
                break;
            case "玩家通关":
                next = "e7fjc9";
                break;
            case "累计错误次数":
                next = "g2whh3";
                break;
            case "复活广告点击":
                next = "d0tdil";
                break;
            case "提示广告点击":
                next = "gig7yq";
                break;
            case "提示广告播放完成":
                next = "ocsj0d";
                break;
            case "提示功能点击":
                next = "s8hfx4";
                break;
            case "第一次点击广告":
                next = "ewcx4p";
                break;
            case "插屏广告展示":
                next = "8i44g3";
                break;
            case "插屏广告关闭":
                next = "4fantp";
                break;
            case "免费提示结束所在关卡":
                next = "3kfsyz";
                break;
            case "评分":
                next = "d8aeb8";
                break;
            case "推广打点":
                next = "rfqbw5";
                break;
        }
        return next;
    }

    @JavascriptInterface
    public static void messageCeshi(){

        Log.d("LayaVideo", "messageReport------->"+"测试");
        if (sdkInstance != null) {
            JSONObject jsonObject = new JSONObject();
            String adjustName = getAdjustName("登录");
            AdjustEvent adjustEvent = new AdjustEvent(adjustName);
            sendData data = new sendData();
            data.id = _UID;
            Field[] fields = sendData.class.getDeclaredFields();
            for(Field ss : fields){
                try {
                    Object value = ss.get(data);
                    if("id".equals(ss.getName())){
                        jsonObject.put(ss.getName(), value);
                    }
                    adjustEvent.addCallbackParameter(ss.getName(), String.valueOf(value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            SingularAnalytics.INSTANCE.trackEventJson("登录",jsonObject);
            Adjust.trackEvent(adjustEvent);
            Log.d("LayaVideo", "messageReport------->"+"测试2");
        }
    }

    @JavascriptInterface
    public static  void sendUID(){
        // The uid is placed inside single quotes as the string argument of the script callback.
        ConchJNI.RunJS("SDK_callBack_UID('"+_UID+"')");
        Log.d("MainActivity", "SDK_callBack_UID==============>");
    }

    @JavascriptInterface
    public static void vibrateDevice(double time){
        if (vibrator != null && vibrator.hasVibrator()) {
            // 震动指定毫秒数
            vibrator.vibrate((int)time);
            Log.d("MainActivity", "vibrateDevice==============>"+time);
        }
    }

    /**
     * Number of checks made while the SDK was not yet initialized; it sets the polling delay and
     * is never reset.
     */
    private static int initTime = 0;
    @JavascriptInterface
    public static void initAppLovin(){
        if(isInitSDK){
            ConchJNI.RunJS("SDK_onApplovinInit()");
            Log.d("MainActivity", "=============>initAppLovin suc");
        }else{
            // Example: with initTime 3 the delay is 2^3 = 8 s, and from initTime 6 onward it stays
            // at 64 s.
            long initTimeMin = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, initTime)));
            // 使用Handler延迟重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAppLovin();
                }
            }, initTimeMin);
            initTime ++;
            Log.d("MainActivity", "=============>initAppLovin lose");
        }
    }

    /**
     * Revenue of the last rewarded impression, written by the revenue listener and read, then
     * zeroed, in onUserRewarded.
     */
    public static double moneyNum;
    @JavascriptInterface
    public static void addBannerAd(String flag){
        Log.d("LayaVideo", "addBannerAd==============>"+flag);
        isAddBanner = Integer.valueOf(flag) >= 1;
        Log.d("LayaVideo", "addBannerAd==============>bool:"+isAddBanner);
        onSDKInit();
    }

    public static String language;
    @JavascriptInterface
    public  static void sendLanguage(){
        Log.d("LayaVideo", "playRewardedAd------->"+language);
        ConchJNI.RunJS("SDK_callBackLanguage('"+language+"')");
    }
    /**
     * Posts a runnable that only logs to JSBridge.m_Handler, which is used here without a null
     * check.
     */
    public static void txtyy2(){
        Log.d("LayaVideo", "txtyy2------->");
        JSBridge.m_Handler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("MainActivity", "发一个消息2==============>");
            }
        });
    }

    /**
     * Adds a banner only when the script has enabled banners through addBannerAd; the isInitBanner
     * value is only logged here.
     */
    public static void onSDKInit(){
        Log.d("LayaVideo", "onSDKInit==============>isAddBanner" + isAddBanner);
        Log.d("LayaVideo", "onSDKInit==============>isInitBanner"+ isInitBanner);
        if(isAddBanner){
            addBanner("YOUR_BANNER_AD_UNIT_ID");
        }
    }
    /**
     * The one banner view in use; addBanner replaces it and removeBanner destroys it and clears it
     * to null.
     */
    private static MaxAdView adView;
    /**
     * Adds no ad once a purchase has stored "ads_stage". Otherwise it marks the banner as
     * initialized, creates the view with its listener, attaches it full width at the bottom of the
     * activity content view and starts loading. It touches the view hierarchy, so it has to run on
     * the UI thread.
     */
    public static void addBanner(String str){
        if(storageManager.readString("ads_stage") != null && storageManager.readString("ads_stage") != ""){
            Log.d("LayaVideo", "addBanner==============>no ads");
            return;
        }
        isInitBanner = true;
        Log.d("LayaVideo", "addBanner==============>");
        adView = new MaxAdView( str );
         adView.setListener( new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdLoaded");
                // Marks the banner as shown and tells the script, then removes it again if a
                // purchase was stored while it was loading.
                bannerStage = true;
                ConchJNI.RunJS("SDK_callBackBannerShow('"+String.valueOf(bannerStage)+"')");
                if(storageManager.readString("ads_stage") != null && storageManager.readString("ads_stage") != ""){
                    removeBanner();
                }
            }
            @Override
            public void onAdDisplayed(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdDisplayed");
            }
            @Override
            public void onAdHidden(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdHidden");
            }
            @Override
            public void onAdClicked(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdClicked");
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdLoadFailed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdDisplayFailed");
            }
            @Override
            public void onAdExpanded(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdExpanded");
            }
            @Override
            public void onAdCollapsed(MaxAd ad)
            {
                Log.d("LayaVideo", "ExampleActivity==============>onAdCollapsed");
            }
        } );
        Log.d("LayaVideo", "addBanner==============>1");
        // Stretch to the width of the screen for banners to be fully functional
        ViewGroup contentView = JSBridge.mMainActivity.findViewById(android.R.id.content);
        Log.d("LayaVideo", "addBanner==============>1_1" + contentView);
        Log.d("LayaVideo", "addBanner==============>2");
        // The height of 160 is in pixels, since LayoutParams takes raw pixel sizes.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 160, Gravity.BOTTOM );
        Log.d("LayaVideo", "addBanner==============>3");
        // Add ad view to view.
        if(contentView != null){
            Log.d("LayaVideo", "addBanner==============>4_1");
            contentView.addView( adView, layout );
        }else{
            Log.d("LayaVideo", "addBanner==============>4_2");
        }

        Log.d("LayaVideo", "addBanner==============>4");
        // 获取 `top` 和 `bottom` 属性的值
        int topValue = adView.getTop();
        int bottomValue = adView.getBottom();
        // 打印属性值到 logcat
        Log.d("LayaVideo", "Top: " + topValue + ", Bottom: " + bottomValue);
        Log.d("LayaVideo", "addBanner==============>bool:" + isAddBanner);
        adView.loadAd();

    }
    @JavascriptInterface
    public static void BannerShow(){
        Log.d("LayaVideo", "bannerShow==============>"+"loadAd");
        if(!isInitBanner){
            addBanner("YOUR_BANNER_AD_UNIT_ID");
        }
    }
    /**
     * Bound to the main Looper, so removeBanner works when called from the script bridge or
     * payment callbacks on other threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Removal runs on the main thread: the view is detached from its parent, destroyed and
     * cleared. A second call finds adView null and only logs.
     */
    public static void removeBanner() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("LayaVideo", "Banner广告已关闭1");
                if (adView != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    adView.destroy();  // 释放资源
                    adView = null;
                    Log.d("LayaVideo", "Banner广告已关闭2");
                } else {
                    Log.d("LayaVideo", "没有可关闭的Banner广告");
                }
            }
        });
    }
    @JavascriptInterface
    public static void queryBannerState(){
        // Reports the loaded state recorded when the banner last loaded.
        ConchJNI.RunJS("SDK_callBackBannerShow('"+String.valueOf(bannerStage)+"')");
    }
    /**
     * Taken from MaxRewardedAd.getInstance for the unit id; addAdLoad and playRewardedAd
     * dereference it, so addRewardedAd must run before them.
     */
    public static MaxRewardedAd rewardedAd;
    public static int retryAttempt;
    /**
     * Installs the reward listener and the revenue listener, then starts the first load. Later
     * loads are started from the listener after a failure, a display failure or a hide.
     */
    public static void addRewardedAd(String id){
        rewardedAd = MaxRewardedAd.getInstance(id);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                // Reset retry attempt
                retryAttempt = 0;

                Log.d("LayaVideo", "addRewardedAd==============>onAdLoaded");
                ConchJNI.RunJS("SDK_callBackIsReady()");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Rewarded ad failed to load
                // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)

                retryAttempt++;
                // Example: the first failure gives retryAttempt 1 and a 2 s delay, the third gives
                // 8 s, and the sixth and later give 64 s.
                long initTimeMin = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // 使用Handler延迟重试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, initTimeMin);
                Log.d("LayaVideo", "addRewardedAd==============>onAdLoadFailed"+retryAttempt);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Rewarded ad failed to display. We recommend loading the next ad
                rewardedAd.loadAd();
                Log.d("LayaVideo", "addRewardedAd==============>onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("LayaVideo", "addRewardedAd==============>onAdDisplayed");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("LayaVideo", "addRewardedAd==============>onAdClicked");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // rewarded ad is hidden. Pre-load the next ad
                ConchJNI.RunJS("SDK_onAdHiddenBack('"+String.valueOf(true)+"')");
                rewardedAd.loadAd();
                Log.d("LayaVideo", "addRewardedAd==============>onAdHidden");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad was displayed and user should receive the reward
                Log.d("LayaVideo", "addRewardedAd==============>onUserRewarded");
                Log.d("LayaVideo","Rewarded user: " + reward.getAmount() + " " + reward.getLabel());
                System.out.println("Rewarded user: " + reward.getAmount() + " " + reward.getLabel());
                // Reports only when revenue was recorded for this impression. The revenue is added
                // to the unreported sum kept under "appDate_money", and once the total reaches 0.1
                // the whole amount is reported in USD and the stored sum is reset. For example,
                // 0.06 stored plus 0.05 gives 0.11, which is reported, while 0.02 plus 0.03 stores
                // "0.05". An unparsable stored value returns early and leaves moneyNum unchanged.
                if(moneyNum > 0){
                    double money = moneyNum;
                    if(storageManager.readString("appDate_money") != null && storageManager.readString("appDate_money") != ""){
                        String tmp = storageManager.readString("appDate_money");
                        try {
                            double value = Double.parseDouble(tmp);
                            money += value;
                        } catch (NumberFormatException e) {
                            System.out.println("字符串格式错误，无法转换为double：" + tmp);
                            return;
                        }
                        Log.e("LayaVideo", "RevenueListener : " + tmp);
                    }
                    Log.e("LayaVideo", "RevenueListener : " + money );

                    if(money >= 0.1){
                        storageManager.saveString("appDate_money", "0.0");
                        String adjustName = getAdjustName("推广打点");
                        String str = "";
                        // Joins two RandomUtil results into the string passed as the second
                        // argument of trackAdjustEvent.
                        str = RandomUtil.getRandomAlphaString(5,true,0) + RandomUtil.getRandomStr(5,99999,1);
                        Log.e("LayaVideo", "RevenueListener : " + str);
                        sdkInstance.trackAdjustEvent(adjustName,str,money,"USD");
                    }else {
                        storageManager.saveString("appDate_money", money + "");
                    }
                    // Clearing the revenue stops the same impression from being counted twice.
                    moneyNum = 0;
                }

            }

        });
        // Records the revenue of each impression so that onUserRewarded can add it to the stored
        // sum.
        rewardedAd.setRevenueListener(ad -> moneyNum = ad.getRevenue());
        rewardedAd.loadAd();

        Log.d("LayaVideo", "addRewardedAd==============>end");
    }
    @JavascriptInterface
    public static void addAdLoad(){
        Log.d("LayaVideo", "addAdLoad==============>isReady"+rewardedAd.isReady());
        if(rewardedAd.isReady()){
            return;
        }else{
            rewardedAd.loadAd();
            Log.d("LayaVideo", "addAdLoad==============>");
        }
    }
    @JavascriptInterface
    public static void playRewardedAd(){
        if(rewardedAd.isReady()){
            Log.d("LayaVideo", "playRewardedAd==============>isPlay");
            Activity mMainActivity = JSBridge.mMainActivity;
            rewardedAd.showAd(mMainActivity);
            ConchJNI.RunJS("SDK_callBackIsPlay()");

        } else{
            Log.d("LayaVideo", "playRewardedAd==============>loadAd");
        }
    }
    public static MaxInterstitialAd interstitialAd;
    public static int retryAttemptAd;
    /**
     * Creates a new interstitial for the unit, installs the listener and starts loading, with the
     * same capped doubling retry as the rewarded ad.
     */
    public static void addInterstitialAd(String id){
        interstitialAd = new MaxInterstitialAd( id );
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdLoaded");
                retryAttemptAd = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdHidden");
                // The next interstitial starts loading before the script is told this one closed.
                interstitialAd.loadAd();
                ConchJNI.RunJS("SDK_callBackInterstitialAd()");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdLoadFailed");
                retryAttemptAd++;
                // Example: retryAttemptAd 2 gives 2^2 = 4 s, capped at 64 s; a successful load
                // resets the counter to 0.
                long initTimeMin = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptAd)));
                // 使用Handler延迟重试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, initTimeMin);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d("LayaVideo", "addInterstitialAd==============>"+"onAdDisplayFailed");
                interstitialAd.loadAd();
            }

        });
        interstitialAd.loadAd();
        Log.d("LayaVideo", "addInterstitialAd==============>"+"end");
    }
    @JavascriptInterface
    public static void playInterstitialAd(){
        if(interstitialAd.isReady()){
            Log.d("LayaVideo", "playInterstitialAd==============>"+"play");
            Activity mMainActivity = JSBridge.mMainActivity;
            interstitialAd.showAd(mMainActivity);
        } else{
            Log.d("LayaVideo", "playInterstitialAd==============>"+"loadAd");
            ConchJNI.RunJS("SDK_callBackInterstitialAd()");
        }
    }
    public static InternalStorageManager storageManager;
    /**
     * Checks that fileName resolves inside the storage directory. Both paths are made canonical,
     * which resolves ".." and symbolic links, and the target must start with the base path plus a
     * separator. For example, "lv/1.bin" passes, "../x" fails, and an empty name resolves to the
     * base itself and fails. An IOException also gives false.
     */
    private static boolean isInStorage(String fileName) {
        try {
            File base = new File(storageManager.getStoragePath()).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    @JavascriptInterface
    public static void messageDeleteLayerDate(String massage){
        new Thread(() -> {
            if(massage != "") {
                Log.d("LayaVideo", "messageDeleteLayerDate==============>"+massage);
                if(isInStorage(massage) && storageManager.fileExists(massage)){
                    boolean bool = storageManager.deleteData(massage);
                    Log.d("LayaVideo", "messageDeleteLayerDate==============>"+bool);
                }else{
                    Log.d("LayaVideo", "messageDeleteLayerDate==============>"+"not find fileName");
                }
            }
        }).start();
    }

    @JavascriptInterface
    public static void massageSaveUrl(){
        // Sends the absolute storage directory path to the script.
        String massage = storageManager.getStoragePath();
        Log.d("LayaVideo", "massageSaveUrl==============>"+massage);
        ConchJNI.RunJS("SDK_callBackSaveUrl('"+massage+"')");
    }

    @JavascriptInterface
    public static void messageDownloadMainLvDate(String str){
        new Thread(() -> {
            String[] splitSti = str.split("&");
            String[] massageInfo = splitSti[0].split("_");
            String fileName = splitSti[1];
            // The name is checked before any parsing or network work, so a name outside storage
            // produces no callback at all.
            if (!isInStorage(fileName)) {
                Log.d("LayaVideo", "ceshiceshi==============>invalid fileName");
                return;
            }

            // A missing "_" or "&" or a non-numeric part throws inside the thread, which then ends
            // without any callback; parsing to int also keeps the JSON values plain numbers.
            int typeId = Integer.parseInt(massageInfo[0]);
            int level = Integer.parseInt(massageInfo[1]);

            // 运行网络请求的代码
            String json = "{ \"level\": " + level + ", \"type_id\": " + typeId + " }";
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/octet-stream");

            Log.d("LayaVideo", "ceshiceshi==============>"+typeId);
            Log.d("LayaVideo", "ceshiceshi==============>"+level);
            byte[] response = HttpExample.sendPostJsonRequestForArrayBuffer("http://game.example/api/v1/get_level_data_with_images/", json,headers);
            if (response != null) {
                // 处理 ArrayBuffer 的响应
                storageManager.saveData(fileName,response);
                Log.d("LayaVideo", "ceshiceshi==============>"+fileName);
                if(typeId == 0){
                    ConchJNI.RunJS("SDK_callBackDownloadMain('"+fileName+"')");
                }else{
                    ConchJNI.RunJS("SDK_callBackDownloadAlbum('"+fileName+"')");
                }
            } else {
                if(typeId == 0){
                    ConchJNI.RunJS("SDK_callBackLvDownLose('"+splitSti[0]+"')");
                }else{
                    ConchJNI.RunJS("SDK_callBackAlbumLvLose('"+splitSti[0]+"')");
                }
            }
        }).start();
    }
    @JavascriptInterface
    public static void messageGetTypeImg(String str){
        new Thread(() -> {
            String[] splitSti = str.split("&");
            String massageInfo = splitSti[0];
            String fileName = splitSti[1];
            if (!isInStorage(fileName)) {
                Log.d("LayaVideo", "messageGetTypeImg==============>invalid fileName");
                return;
            }
            // 运行网络请求的代码
            String jsonFormat = "{ \"type_id\": %s}";
            // %s inserts the text without quotes, so the type must already be a valid JSON value.
            String json = String.format(jsonFormat, massageInfo);
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/octet-stream");

            byte[] response = HttpExample.sendPostJsonRequestForArrayBuffer("http://game.example/api/v2/get_type_data_images", json,headers);
            if (response != null) {
                // 处理 ArrayBuffer 的响应
                storageManager.saveData(fileName,response);
                Log.d("LayaVideo", "messageGetTypeImg==============>"+fileName);
                ConchJNI.RunJS("SDK_callBackTypeImg('"+fileName+"')");
            } else {
                Log.d("LayaVideo", "messageGetTypeImg==============>null");
            }
        }).start();
    }

    @JavascriptInterface
    public static void messageSendLanguageImg(String str){
        new Thread(() -> {
            String[] splitSti = str.split("&");
            String[] massageInfos = splitSti[0].split("_");
            String fileName = splitSti[1];
            if (!isInStorage(fileName)) {
                Log.d("LayaVideo", "messageSendLanguageImg==============>invalid fileName");
                return;
            }
            String mapping_ids = massageInfos[0];
            String language_id = massageInfos[1];
            Log.d("LayaVideo", "messageSendLanguageImg==============>"+language_id);
            // 运行网络请求的代码
            String jsonFormat = "{ \"mapping_ids\": %s, \"language_id\": \"%s\" }";
            // mapping_ids goes in unquoted and so must be valid JSON on its own, while language_id
            // is wrapped in quotes.
            String json = String.format(jsonFormat, mapping_ids,language_id);
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/octet-stream");
            byte[] response = HttpExample.sendPostJsonRequestForArrayBuffer("http://game.example/api/v2/get_translation_package", json,headers);
            if (response != null) {
                // 处理 ArrayBuffer 的响应
                storageManager.saveData(fileName,response);
                Log.d("LayaVideo", "messageSendLanguageImg==============>"+fileName);
                ConchJNI.RunJS("SDK_callBackLanguageImg('"+fileName+"')");
            } else {
                Log.d("LayaVideo", "messageSendLanguageImg==============>null");
            }
        }).start();
    }
    @JavascriptInterface
    public static void messageAlbumLvImg(String str){
        new Thread(() -> {
            String[] splitSti = str.split("&");
            String[] massageInfo = splitSti[0].split("_");
            String fileName = splitSti[1];
            if (!isInStorage(fileName)) {
                Log.d("LayaVideo", "messageAlbumLvImg==============>invalid fileName");
                return;
            }
            int typeId = Integer.parseInt(massageInfo[0]);
            int level = Integer.parseInt(massageInfo[1]);
            // 运行网络请求的代码
            String json = "{ \"level\": " + level + ", \"type_id\": " + typeId + " }";
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/octet-stream");

            byte[] response = HttpExample.sendPostJsonRequestForArrayBuffer("http://game.example/api/v1/get_main_level_images/", json,headers);
            if (response != null) {
                // 处理 ArrayBuffer 的响应
                storageManager.saveData(fileName,response);
                ConchJNI.RunJS("SDK_callBackAlbumLvImg('"+fileName+"')");
            } else {
                ConchJNI.RunJS("SDK_callBackAlbumLose('"+splitSti[0]+"')");
            }
        }).start();
    }

    @JavascriptInterface
    public static void messageSendMail(){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:support@example.com"));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email Subject");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Email content");
        try {
            safeStartActivity(JSBridge.mMainActivity, emailIntent);
        }
        catch (ActivityNotFoundException ex) {
        }
    }


    private static ReviewManager manager;
    @JavascriptInterface
    public static void messageSendRemark(){
        manager.requestReviewFlow().addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                ReviewInfo reviewInfo = task1.getResult();
                manager.launchReviewFlow(JSBridge.mMainActivity, reviewInfo)
                        .addOnCompleteListener(task -> Log.d("LayaVideo", "Review flow completed"));
            } else {
                // There was some problem, log or handle the error code.
                Exception e = task1.getException();
                if (e instanceof ReviewException){
                    Log.e("LayaVideo", "Review flow error, code: " + ((ReviewException)e).getErrorCode());
                }
            }
        });
    }
    /**
     * Handles purchase results. Success posts a payment record on a background thread, with 3
     * attempts 2 seconds apart, stores the purchased ad state, removes a loaded banner and passes
     * the pay value to the script. Failure and cancel only show a toast, log and notify the
     * script.
     */
    private static class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {
        @Override
        public void onPaySuccess(String payValue,String productId,String orderId,String productName) {
            Toast.makeText(JSBridge.mMainActivity, "pay success", Toast.LENGTH_SHORT).show();
            Log.e("LayaVideo", "messageOnPay pay success_" + payValue + "_" + productId + "_" + orderId + "_" + productName);
            new Thread(() -> {
                String url = "http://game.example/api/v1/payment/create";
                String uid_key = "adult_"+_UID;
                // The JSON body is built by string concatenation, with the prefixed uid key and
                // the pay value both as string fields.
                String jsonBody = "{\"uid_key\":\"" + uid_key + "\",\"pay_value\":\"" + payValue + "\"}";
                int maxRetries = 3;
                int retryDelayMs = 2000;
                HttpJsonRequest.postJson(url, jsonBody, maxRetries, retryDelayMs);
            }).start();
            // Storing "isBuy" makes later addBanner calls, and any banner still loading, remove or
            // skip the ad.
            storageManager.saveString("ads_stage","isBuy");
            if(bannerStage){
                removeBanner();
            }
            ConchJNI.RunJS("SDK_buyAdsCallBackSuc('"+payValue+"')");
        }

        @Override
        public void onPayFailed(String productId,String orderId,String errorReason) {
            Toast.makeText(JSBridge.mMainActivity, "pay fail:" + errorReason, Toast.LENGTH_SHORT).show();
            Log.e("LayaVideo", "messageOnPay pay fail:" + errorReason + "_" + productId + "_" + orderId);
            ConchJNI.RunJS("SDK_buyAdsCallBackLose()");
        }

        @Override
        public void onPayCancel(String productId,String orderId,String errorReason) {
            Toast.makeText(JSBridge.mMainActivity, "pay cancel", Toast.LENGTH_SHORT).show();
            Log.e("LayaVideo", "messageOnPay pay cancel_" + productId + "_" + orderId + "_" + errorReason);
            ConchJNI.RunJS("SDK_buyAdsCallBackCancel()");
        }
    }
    @JavascriptInterface
    public static void messageOnBuyAds(String  str){
        if (sdkInstance != null) {
        SamplePaymentCallback mPaymentCallback = new SamplePaymentCallback();
        String[] splitSti = str.split("&");
        QGOrderInfo orderInfo = new QGOrderInfo();
        String p_id = RandomUtil.getNowTime() + "_" + _UID + "_" + splitSti[0];
        orderInfo.setProductOrderId(p_id);
            orderInfo.setGoodsId("com.zalbeza.kb.tire.10");
            orderInfo.setOrderSubject("ads Unlock");
            orderInfo.setAmount(9.99);
            orderInfo.setSuggestCurrency("USD");
        QGRoleInfo mRoleInfo = new QGRoleInfo();
        mRoleInfo.setRoleId(_UID);
        mRoleInfo.setRoleName(splitSti[0]);
        mRoleInfo.setRoleLevel(splitSti[1]);
        mRoleInfo.setServerName("zzzz");
        mRoleInfo.setVipLevel("1");
        mRoleInfo.setServerId("1");
        sdkInstance.pay(JSBridge.mMainActivity, orderInfo, mRoleInfo, mPaymentCallback);
        Log.e("LayaVideo", "messageOnPay==============================>end");
        }
    }
    @JavascriptInterface
    public static void messageOnAdsStage(String  str){
        Log.e("LayaVideo", "messageOnAdsStage==============================>" + str);
        if (!"".equals(str)){
            if("isBuy".equals(str)){
                storageManager.saveString("ads_stage","isBuy");
                if(bannerStage){
                    removeBanner();
                }
            }
        }
    }

    /**
     * Logs a fixed marker and then starts the activity unless the intent is null; exceptions from
     * startActivity reach the caller.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
