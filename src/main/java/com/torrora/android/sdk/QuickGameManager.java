/*
 * Gives the game its entry points to the SDK: init, login, the user center, payment, logout and
 * Adjust tracking. init must run first, because it fills LoginManager with the activity and config
 * and stores the game's SDKCallback in SdkCallbackHolder, which the init reply, login results and
 * logout all use. Server calls go through SdkHttpClient.request, whose replies arrive on the main
 * thread, so the handlers start screens directly. The signed-in user and the init data sit in
 * SdkConfigHolder: pay reads the user's token there, logout clears the user, and openChannelLogin
 * reads the login types that init stored.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.torrelia.ads.AgreementStore;
import com.torrelia.ads.AppLovinInitializer;
import com.torrelia.ads.BillingManager;
import com.torrelia.ads.FeatureFlagReader;
import com.torrelia.ads.LastLoginRepository;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrelia.ads.SendCodeEvent;
import com.torrelia.ads.SingularAnalytics;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.activity.CheckThirdLoginBindActivity;
import com.torrora.android.sdk.activity.DMAOptionActivity;
import com.torrora.android.sdk.activity.DMAOptionUserCenterActivity;
import com.torrora.android.sdk.activity.FacebookLoginActivity;
import com.torrora.android.sdk.activity.FreeLoginActivity;
import com.torrora.android.sdk.activity.GoogleLoginActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.dma.DMAOptionUI2Activity;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.login.activity.AppleLoginActivity;
import com.torrora.android.sdk.login.activity.Login11Activity;
import com.torrora.android.sdk.login.activity.PlayGameLoginActivity;
import com.torrora.android.sdk.login.activity.TTLoginActivity;
import com.torrora.android.sdk.login.activity.VKLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity;
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity;
import com.torrora.android.sdk.user.activity.TrashAccountActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's API for the game. */
public class QuickGameManager {
    /**
     * Built eagerly; the class keeps no fields of its own, so one instance serves every caller and
     * all state lives in LoginManager and the holder objects.
     */
    private static final QuickGameManager instance = new QuickGameManager();

    public static QuickGameManager getInstance() {
        return instance;
    }

    /**
     * The game's listener, passed to init and kept in SdkCallbackHolder. onInitFinished gets true
     * with an empty message, or false with the server's message; onLoginFinished comes from
     * LoginManager.loginFinishNotifyGame, and onLogout follows each logout.
     */
    public interface SDKCallback {
        void onInitFinished(boolean success, String message);

        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String productId, String orderId, boolean isTestOrder, boolean isActive);
    }

    /**
     * Passed to pay. When the server cannot create the order, onPayFailed gets the order's goodsId
     * as productId and its productOrderId as orderId, plus the server's message.
     */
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

    /**
     * Starts Singular and AppLovin as their manifest settings ask, then asks the account server for
     * the init data; the result reaches callback.onInitFinished.
     */
    public void init(final Activity activity, String productCode, final SDKCallback callback) {
        // Must come first: askDmaConsent reads LoginManager's config, and SdkHttpClient takes the
        // server address through LoginManager's context, so neither has anything to read before
        // this.
        LoginManager.getInstance().init(activity);
        // Stored before the request, because the reply handlers read the callback back from the
        // holder rather than from this argument.
        SdkCallbackHolder.INSTANCE.setSdkCallback(callback);
        SingularAnalytics.INSTANCE.initialize(activity);
        AppLovinInitializer.INSTANCE.initialize(activity);
        Map<String, String> params = new HashMap<>();
        params.put("productCode", productCode);
        params.put("versionName", FeatureFlagReader.INSTANCE.getVersionName(activity));
        SdkHttpClient.INSTANCE.request("/v1/system/init", params, InitData.class,
                new SdkHttpClient.Callback<InitData>() {
                    @Override
                    public void onSuccess(InitData data) {
                        // Stored before the game is told, so code the game runs from
                        // onInitFinished already sees the new init data and login switches.
                        SdkConfigHolder.INSTANCE.setInitData(data);
                        InitData.Companion.applyLoginTypes(data.getLoginTypes());
                        SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(true, "");
                        askDmaConsent(activity);
                        InitData.Version version = data.getVersion();
                        // CheckActivity opens only when the server names a strictly higher
                        // version; an absent version or equal names open nothing. For example,
                        // server 2.1 against installed 2.0.9 compares 2 with 2, then 1 with 0, and
                        // opens it.
                        if (version != null && isNewer(version.getVersionName(),
                                FeatureFlagReader.INSTANCE.getVersionName(activity))) {
                            activity.startActivity(new Intent(activity, CheckActivity.class));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An unreachable server and a non-zero server code both land here; the
                        // game gets false and the message, and no consent or update screen opens.
                        SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(false, message);
                    }
                });
    }

    /** Opens the consent screen of the configured style while the player has not answered one. */
    private void askDmaConsent(Activity activity) {
        String style = LoginManager.getInstance().getConfig().dmaOption();
        // A null style means the manifest sets no consent screen; the "had_show" flag in the
        // "SDK_DMA_OPTION" store, which HWFirebaseManager.setDMAConfig sets, stops any later
        // prompt.
        if (style == null || AgreementStore.INSTANCE.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) {
            return;
        }
        // Only "2" opens the two-button screen; "1" and any other non-null value open
        // DMAOptionActivity.
        if ("2".equals(style)) {
            DMAOptionUI2Activity.start(activity);
        } else {
            DMAOptionActivity.launch(activity);
        }
    }

    /** Opens the login screen, after the agreement screen while the agreement is not accepted. */
    public void login(Activity activity) {
        // The agreement check wins over both other paths: with the policy switch on and no
        // agreement stored, neither the channel screen nor the login screen opens on this call.
        if (LoginManager.getInstance().getConfig().showServicesAndPrivacyPolicy()
                && !AgreementStore.INSTANCE.isAgreed(activity)) {
            AgreementActivity.Companion.start(activity);
        } else if (LoginManager.getInstance().getConfig().isNoLoginView()) {
            openChannelLogin(activity);
        } else {
            HWLoginActivity.startLoginActivity(activity, true);
        }
    }

    /** Without the SDK login view: the channel screen of the first login type that init gave. */
    private void openChannelLogin(Activity activity) {
        // The types come from SdkConfigHolder, so this expects init to have succeeded. An empty
        // list falls back to "1", which goes to FreeLoginActivity like any code the switch does
        // not list; ["8", "6"] opens GoogleLoginActivity, and ["13"] opens FreeLoginActivity.
        List<String> types = SdkConfigHolder.INSTANCE.initData().getLoginTypes();
        String type = types.isEmpty() ? "1" : types.get(0);
        switch (type) {
            case "6": FacebookLoginActivity.Companion.launch(activity); break;
            case "8": GoogleLoginActivity.Companion.launch(activity); break;
            case "11": Login11Activity.Companion.startLoginActivity(activity); break;
            case "14": VKLoginActivity.Companion.start(activity); break;
            case "16": AppleLoginActivity.Companion.startLoginActivity(activity); break;
            case "17": PlayGameLoginActivity.Companion.startLoginActivity(activity); break;
            case "27": TTLoginActivity.Companion.start(activity); break;
            default: FreeLoginActivity.Companion.launch(activity);
        }
    }

    /** Signs in with the provider of openType ("6" or "8") and tells listener whether that is the logged-in account. */
    public void checkThirdLogin(Activity activity, String openType, CheckThirdLoginListener listener) {
        // Stored before the screen starts, since the screen itself is given only the open type.
        SdkCallbackHolder.INSTANCE.setThirdLoginListener(listener);
        CheckThirdLoginBindActivity.Companion.start(activity, openType);
    }

    /** Lists the account actions that the user center offers and starts the chosen one. */
    public void enterUserCenter(final Activity activity) {
        // The order of these labels is the order of the branches below: the tapped index picks the
        // action, so adding or moving a label means moving its branch too.
        String[] actions = {activity.getString(R.string.qg_change_password), activity.getString(R.string.qg_bind_email),
                activity.getString(R.string.qg_change_email), activity.getString(R.string.qg_delete_account),
                activity.getString(R.string.qg_switch_account), activity.getString(R.string.hw_dma_option_ad),
                activity.getString(R.string.qg_logout)};
        new AlertDialog.Builder(activity).setItems(actions, (dialog, which) -> {
            if (which == 0) {
                ChangePwdActivity.launch(activity);
            } else if (which == 1) {
                activity.startActivity(new Intent(activity, BindEmailActivity.class));
            } else if (which == 2) {
                EmailBindChangeActivity.Companion.launch(activity);
            } else if (which == 3) {
                TrashAccountActivity.start(activity);
            } else if (which == 4) {
                SwitchAccountActivity.start(activity);
            } else if (which == 5) {
                DMAOptionUserCenterActivity.launch(activity);
            } else {
                // Index 6, the logout label, and any index past it sign the player out.
                logout(activity);
            }
        }).show();
    }

    /** Whether the dotted version name a is higher than b, part by part as numbers. */
    static boolean isNewer(String a, String b) {
        // A missing name on either side counts as not newer, so init opens no update screen.
        if (a == null || b == null) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        // Runs to the longer length and treats missing parts as 0: "1.2" against "1.2.0" compares
        // 0 with 0 and returns false, while "1.10" against "1.9" finds 10 above 9 and returns
        // true.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /**
     * A part that is not a number counts as 0, so "1.2b" reads as 1.0, and "1. 3" reads as 1.3
     * after trimming.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Creates the order on the account server, then pays it on the store through the purchase
     * screen; callback hears success, failure or cancel.
     */
    public void pay(final Activity activity, final QGOrderInfo order, QGRoleInfo role, final QGPaymentCallback callback) {
        SdkCallbackHolder.INSTANCE.setPaymentCallback(callback);
        QGUserData user = SdkConfigHolder.INSTANCE.getUser();
        Map<String, String> params = new HashMap<>();
        // With no signed-in user the token is null, and SdkHttpClient drops null values, so the
        // request then goes without a token, as it does for any unset order or role field.
        params.put("token", user == null ? null : user.getToken());
        params.put("productOrderId", order.getProductOrderId());
        params.put("goodsId", order.getGoodsId());
        params.put("orderSubject", order.getOrderSubject());
        // Uses String.valueOf of the double, so 4.99 is sent as "4.99" and 5 as "5.0".
        params.put("amount", String.valueOf(order.getAmount()));
        params.put("currency", order.getSuggestCurrency());
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("roleLevel", role.getRoleLevel());
        params.put("serverId", role.getServerId());
        params.put("serverName", role.getServerName());
        params.put("vipLevel", role.getVipLevel());
        SdkHttpClient.INSTANCE.request("/v1/order/create", params, Map.class, new SdkHttpClient.Callback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // The order and the server's order number are set on GoogleBillingV5Activity
                // before the billing screen opens; a reply without "orderNo" leaves the number
                // null.
                GoogleBillingV5Activity.setOrder(order);
                GoogleBillingV5Activity.setOrderNumber((String) data.get("orderNo"));
                BillingManager.INSTANCE.openBillingActivity(activity);
            }

            @Override
            public void onError(int code, String message) {
                // On this path the store purchase never starts.
                callback.onPayFailed(order.getGoodsId(), order.getProductOrderId(), message);
            }
        });
    }

    /** Signs the player out; the game hears onLogout and open SDK screens close. */
    public void logout(Activity activity) {
        // The user is cleared before the game hears onLogout, so a getUser call made from that
        // callback already finds no user; the EventBus post comes last.
        SdkConfigHolder.INSTANCE.clearUser();
        SdkCallbackHolder.INSTANCE.getSdkCallback().onLogout();
        EventBus.getDefault().post(new SendCodeEvent("action.logout"));
    }

    /** A deleted account leaves this device's login history, and the player is signed out. */
    public void onAccountTrashed(Activity activity) {
        // Read before logout, which clears the user; a null user or name skips the history step
        // but still signs out.
        QGUserData user = SdkConfigHolder.INSTANCE.getUser();
        if (user != null && user.getUsername() != null) {
            LastLoginRepository.INSTANCE.removeHistoryAccount(user.getUsername());
        }
        logout(activity);
    }

    /** Reports a revenue event to Adjust: its event token, a unique id, the amount and currency. */
    public void trackAdjustEvent(String eventToken, String id, double money, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(money, currency);
        event.setOrderId(id);
        Adjust.trackEvent(event);
    }
}
