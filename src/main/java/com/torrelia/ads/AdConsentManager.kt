package com.torrelia.ads

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings

/** Hands the player's DMA consent to the ad network: its ads are personalised only with both choices granted. */
class AdConsentManager private constructor() {
    fun setConsent(context: Context, adPersonalization: Boolean, userData: Boolean) =
        AppLovinPrivacySettings.setHasUserConsent(adPersonalization && userData, context)

    companion object {
        private val instance = AdConsentManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
