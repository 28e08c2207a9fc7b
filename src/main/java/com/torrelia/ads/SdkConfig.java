/*
 * The SDK switches the app sets in its manifest meta-data, read once.
 */
package com.torrelia.ads;

import android.content.Context;

import com.torrora.android.sdk.LoginManager;

public class SdkConfig {
    private static SdkConfig instance;

    public boolean showLogo;
    public boolean silentAutoLogin;
    public boolean expressSdk;
    public boolean hideEmailLogin;
    public boolean isGoogleBillingEnabled;

    /**
     * Synchronized so that concurrent first calls build a single instance. The flags are read
     * through LoginManager's context.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            Context context = LoginManager.getInstance().getContext();
            SdkConfig config = new SdkConfig();
            // A flag is on only when its meta-data value reads true or 1. A missing key leaves it
            // off, so a manifest with none of these keys gives all five false.
            config.showLogo = FeatureFlagReader.INSTANCE.isEnabled(context, "QG_SHOW_LOGO");
            config.silentAutoLogin = FeatureFlagReader.INSTANCE.isEnabled(context, "QG_SILENT_AUTO_LOGIN");
            config.expressSdk = FeatureFlagReader.INSTANCE.isEnabled(context, "QG_EXPRESS_SDK");
            config.hideEmailLogin = FeatureFlagReader.INSTANCE.isEnabled(context, "QG_HIDE_EMAIL_LOGIN");
            config.isGoogleBillingEnabled = FeatureFlagReader.INSTANCE.isEnabled(context, "QG_GOOGLE_BILLING");
            // The instance is assigned only after every flag is filled, so a caller never sees a
            // half-set config.
            instance = config;
        }
        return instance;
    }
}
