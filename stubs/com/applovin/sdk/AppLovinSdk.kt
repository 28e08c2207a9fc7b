/*
 * Stand-in for the AppLovin SDK's start (an outside ad service), with only the members called:
 * it keeps the application context for the stand-in ads and reports its start to the listener.
 */
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdkConfiguration(val mediationProvider: String?)

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    private var mediationProvider: String? = null

    fun setMediationProvider(provider: String) {
        mediationProvider = provider
    }

    companion object {
        private val instance = AppLovinSdk()

        /** The application context once the SDK has started; the ads need it, and fail to load before. */
        @JvmStatic var context: Context? = null
            private set

        @JvmStatic fun getInstance(context: Context) = instance

        @JvmStatic fun initializeSdk(context: Context, listener: SdkInitializationListener) {
            this.context = context.applicationContext
            Handler(Looper.getMainLooper()).post { listener.onSdkInitialized(AppLovinSdkConfiguration(instance.mediationProvider)) }
        }
    }
}
