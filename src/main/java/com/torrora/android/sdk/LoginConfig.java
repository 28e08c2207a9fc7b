package com.torrora.android.sdk;

import android.content.Context;

import com.torrelia.ads.FeatureFlagReader;

/** The login switches the app sets in its manifest meta-data. */
public class LoginConfig {
    private final Context context;

    LoginConfig(Context context) {
        this.context = context;
    }

    private boolean flag(String key) {
        return FeatureFlagReader.INSTANCE.isEnabled(context, key);
    }

    /** The SDK never logs in by itself with a stored token. */
    public boolean noAutoLogin() {
        return flag("QG_NO_AUTO_LOGIN");
    }

    /** The game has no SDK login screen: login opens the channel screen of the login type. */
    public boolean isNoLoginView() {
        return flag("QG_NO_LOGIN_VIEW");
    }

    /** The login screen shows the agreement row with its checkbox. */
    public boolean showLoginServicesAndPrivacyPolicy() {
        return flag("QG_LOGIN_SHOW_POLICY");
    }

    /** The agreement screen comes before the login screen. */
    public boolean showServicesAndPrivacyPolicy() {
        return flag("QG_SHOW_POLICY");
    }

    /** The DMA consent screen that init opens until it has been answered: "1" the checkbox one, "2" the two-button one; null for none. */
    public String dmaOption() {
        return FeatureFlagReader.INSTANCE.getString(context, "QG_DMA_OPTION");
    }

    public boolean showFacebookLargeBtn() {
        return flag("QG_FACEBOOK_LARGE_BUTTON");
    }
}
