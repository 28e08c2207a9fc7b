/*
 * Stand-in for AppLovin's privacy settings (an outside ad SDK): keeps the consent it is told,
 * for the ads that the stand-in SDK serves.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean userConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }
}
