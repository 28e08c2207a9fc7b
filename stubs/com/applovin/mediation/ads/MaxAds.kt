/*
 * Stand-in for AppLovin MAX's banner, rewarded and interstitial ads (an outside ad service): an ad
 * loads on request once the stand-in SDK has started (and fails to load before), shows when loaded,
 * and reports each step to its listener on the main thread.
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk

private val main = Handler(Looper.getMainLooper())

/** What one shown full-screen ad earns here, in USD. */
private const val IMPRESSION_REVENUE = 0.06

/**
 * One full-screen ad unit: loads, and shows once per load; its revenue is paid as it shows, and a
 * rewarded listener is rewarded after that.
 */
open class MaxFullscreenAd(private val adUnitId: String, private val format: String) {
    private var listener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var loaded: MaxAd? = null

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    fun isReady() = loaded != null

    fun loadAd() = main.post {
        if (AppLovinSdk.context == null) {
            listener?.onAdLoadFailed(adUnitId, MaxError(-1, "The SDK has not started"))
        } else {
            loaded = MaxAd(adUnitId, format, IMPRESSION_REVENUE).also { listener?.onAdLoaded(it) }
        }
    }

    fun showAd(activity: Activity) {
        val ad = loaded ?: return
        loaded = null
        main.post {
            listener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
            (listener as? MaxRewardedAdListener)?.onUserRewarded(ad, MaxReward(1, "reward"))
            listener?.onAdHidden(ad)
        }
    }
}

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd(adUnitId, "REWARDED") {
    companion object {
        private val ads = mutableMapOf<String, MaxRewardedAd>()

        @JvmStatic fun getInstance(adUnitId: String) = ads.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}

class MaxInterstitialAd(adUnitId: String) : MaxFullscreenAd(adUnitId, "INTER")

/** A banner: once loaded it shows in place of the view, as a plain coloured strip. */
class MaxAdView(private val adUnitId: String) : FrameLayout(AppLovinSdk.context!!) {
    private var listener: MaxAdListener? = null

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() = main.post {
        setBackgroundColor(0xFF1565C0.toInt())
        MaxAd(adUnitId, "BANNER").let {
            listener?.onAdLoaded(it)
            listener?.onAdDisplayed(it)
        }
    }

    fun destroy() {
        listener = null
    }
}
