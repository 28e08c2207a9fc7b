/*
 * Starts the AppLovin SDK with MAX mediation only when the SDK class exists and the
 * "Applovin_Enable" flag is on.
 */
package com.torrelia.ads

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

object AppLovinInitializer {
    private var enabled = false

    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        Log.d("GSApplovin", "init finish")
    }

    fun initialize(context: Context) {
        try {
            // Probe for the AppLovin SDK on the classpath before touching it
            Class.forName("com.applovin.sdk.AppLovinSdk")
            // A disabled flag returns silently and leaves enabled false.
            if (!FeatureFlagReader.isEnabled(context, "Applovin_Enable")) {
                return
            }
            enabled = true
        } catch (e: Exception) {
            Log.d("GSApplovin", "no sdk")
            return
        }

        // The mediation provider is set before initializeSdk is called.
        AppLovinSdk.getInstance(context).setMediationProvider("max")
        AppLovinSdk.initializeSdk(context, ::onSdkInitialized)
    }
}
