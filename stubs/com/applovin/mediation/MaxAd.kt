/*
 * Stand-in for AppLovin MAX's ad types and listeners (an outside ad service), with only the members
 * called.
 */
package com.applovin.mediation

/** An ad; [revenue] is what its impression earned, in USD. */
class MaxAd(val adUnitId: String, val format: String, val revenue: Double = 0.0)

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}

class MaxError(val code: Int, val message: String)

class MaxReward(val amount: Int, val label: String)

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}
