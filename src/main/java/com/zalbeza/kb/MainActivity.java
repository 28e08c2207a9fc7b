/*
 * Opens the bundled game page in a WebView, behind a splash that goes when the page finishes
 * loading, and exposes a QuickSDK bridge to the page under that name. It then starts the game SDK.
 * Only a successful init hands the SDK to the bridge and starts AppLovin, whose own init marks the
 * bridge ready and adds the ad units. Login, switch-account success and logout keep the bridge's
 * uid in step with the player. The demo buttons log in, log out, pay the typed amount or open the
 * user center, and close hides the button panel.
 */
package com.zalbeza.kb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.model.QGUserHolder;
import com.zalbeza.kb.databinding.ActivityMainBinding;
import com.zalbeza.kb.databinding.SplashDialogBinding;

import demo.JSBridge;
import demo.QuickSDK;
import eldetia.game.browser.ConchJNI;

/** The app's start: the game page with its bridge, the SDK, the ads and the demo buttons. */
public class MainActivity extends Activity {
    private static final String PRODUCT_CODE = "zalbeza-kb";
    private static final String GAME_PAGE = "file:///android_asset/index.html";

    /**
     * One bridge object: the page calls it as QuickSDK, and pay reads its uid as the role id.
     */
    private final QuickSDK bridge = new QuickSDK();
    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Dialog splash = new Dialog(this, R.style.Splash);
        splash.setContentView(SplashDialogBinding.inflate(getLayoutInflater()).getRoot());
        // Not cancelable, so the splash stays until onPageFinished dismisses it.
        splash.setCancelable(false);
        splash.show();

        // These static hooks are set before loadUrl, so the page's first bridge calls find the
        // activity, a main-thread handler, the vibrator and the WebView.
        JSBridge.mMainActivity = this;
        JSBridge.m_Handler = new Handler(Looper.getMainLooper());
        QuickSDK.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        WebView webView = binding.webView;
        ConchJNI.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // The page can reach this object only because JavaScript was enabled on the line before.
        webView.addJavascriptInterface(bridge, "QuickSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // If this runs again for a later page load, dismissing a dialog that is no longer
                // showing does nothing.
                splash.dismiss();
            }
        });
        webView.loadUrl(GAME_PAGE);

        QuickGameManager.getInstance().init(this, PRODUCT_CODE, new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success, String message) {
                // On failure the bridge never gets the SDK and ads never start; the message is
                // only shown as a toast.
                if (success) {
                    QuickSDK.setSdkInstance(QuickGameManager.getInstance());
                    startAds();
                } else {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                // A null userData leaves the last uid in place.
                if (userData != null) {
                    QuickSDK.setUid(userData.getUid());
                }
            }

            @Override
            public void onLogout() {
                // Logout empties the uid, so a payment made afterwards sends an empty role id.
                QuickSDK.setUid("");
            }

            @Override
            public void onGooglePlaySub(String productId, String orderId, boolean isTestOrder, boolean isActive) {
            }
        });
        // A switch is reported through this slot, not through SDKCallback, so the uid update is
        // repeated here. Failure and cancel keep the old uid.
        SdkCallbackHolder.INSTANCE.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(QGUserData userData) {
                QuickSDK.setUid(userData.getUid());
            }

            @Override
            public void onSwitchFailure(int code, String message) {
            }

            @Override
            public void onSwitchCancelled() {
            }
        });

        binding.login.setOnClickListener(v -> QuickGameManager.getInstance().login(this));
        binding.logout.setOnClickListener(v -> QuickGameManager.getInstance().logout(this));
        binding.payment.setOnClickListener(v -> pay());
        binding.userCenter.setOnClickListener(v -> QuickGameManager.getInstance().enterUserCenter(this));
        // Only hides the panel; nothing here shows it again.
        binding.close.setOnClickListener(v -> binding.llLayout.setVisibility(View.GONE));
    }

    /** Starts AppLovin; once it is up the page may use the ads, which are created then. */
    private void startAds() {
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The lambda runs once AppLovin is ready. Until then the page must not use ads, and no ad
        // unit has been added.
        AppLovinSdk.initializeSdk(this, configuration -> {
            QuickSDK.isInitSDK = true;
            QuickSDK.addRewardedAd("YOUR_REWARDED_AD_UNIT_ID");
            QuickSDK.addInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        });
    }

    /** Pays the amount typed in txt_totalfee. */
    private void pay() {
        double amount;
        try {
            // A blank or non-numeric field ends here with a toast, while "12.5" parses to 12.5.
            amount = Double.parseDouble(binding.txtTotalfee.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter an amount", Toast.LENGTH_SHORT).show();
            return;
        }
        QGOrderInfo order = new QGOrderInfo();
        // The current milliseconds make each tap's order id differ, as demo_ followed by that
        // number.
        order.setProductOrderId("demo_" + System.currentTimeMillis());
        order.setGoodsId("com.zalbeza.kb.tire.10");
        order.setOrderSubject("Payment");
        order.setAmount(amount);
        order.setSuggestCurrency("USD");
        QGRoleInfo role = new QGRoleInfo();
        // The role id is the bridge's uid, kept current by the login, switch and logout callbacks
        // above.
        role.setRoleId(bridge.getUid());
        QuickGameManager.getInstance().pay(this, order, role, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String payValue, String productId, String orderId, String productName) {
                Toast.makeText(MainActivity.this, "pay success " + payValue, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailed(String productId, String orderId, String errorReason) {
                Toast.makeText(MainActivity.this, "pay fail: " + errorReason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayCancel(String productId, String orderId, String errorReason) {
                Toast.makeText(MainActivity.this, "pay cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
