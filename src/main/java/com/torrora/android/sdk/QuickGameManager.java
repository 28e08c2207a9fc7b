package com.torrora.android.sdk;

import android.app.Activity;

import com.torrelia.ads.FeatureFlagReader;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrelia.ads.SendCodeEvent;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.model.QGUserHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/** The SDK's API for the game. */
public class QuickGameManager {
    private static final QuickGameManager instance = new QuickGameManager();

    public static QuickGameManager getInstance() {
        return instance;
    }

    public interface SDKCallback {
        void onInitFinished(boolean success, String message);

        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String productId, String orderId, boolean isTestOrder, boolean isActive);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String payValue, String productId, String orderId, String productName);

        void onPayFailed(String productId, String orderId, String errorReason);

        void onPayCancel(String productId, String orderId, String errorReason);
    }

    /** The game extends it to hear about account binding. */
    public static class QGUserBindCallback {
    }

    public interface CustomerServiceCallback {
        void onCustomerService(String url);
    }

    /** Asks the account server for the init data; the result reaches callback.onInitFinished. */
    public void init(final Activity activity, String productCode, final SDKCallback callback) {
        LoginManager.getInstance().init(activity);
        SdkCallbackHolder.INSTANCE.setSdkCallback(callback);
        Map<String, String> params = new HashMap<>();
        params.put("productCode", productCode);
        params.put("versionName", FeatureFlagReader.INSTANCE.getVersionName(activity));
        SdkHttpClient.INSTANCE.request("/v1/system/init", params, InitData.class,
                new SdkHttpClient.Callback<InitData>() {
                    @Override
                    public void onSuccess(InitData data) {
                        SdkConfigHolder.INSTANCE.setInitData(data);
                        InitData.Companion.applyLoginTypes(data.getLoginTypes());
                        SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(true, "");
                    }

                    @Override
                    public void onError(int code, String message) {
                        SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(false, message);
                    }
                });
    }

    /** Signs the player out; the game hears onLogout and open SDK screens close. */
    public void logout(Activity activity) {
        SdkConfigHolder.INSTANCE.clearUser();
        SdkCallbackHolder.INSTANCE.getSdkCallback().onLogout();
        EventBus.getDefault().post(new SendCodeEvent("action.logout"));
    }
}
