/*
 * A stateless wrapper over the Singular attribution SDK. The initialize method reads the key and
 * secret, builds a config with a link handler and starts the SDK. The other methods forward
 * tracking, revenue, user-id, global-property, privacy and referral-link calls straight to
 * Singular. This object starts the SDK nowhere else, so the forwarding calls depend on initialize
 * having run with both credentials present.
 */
package com.torrelia.ads

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.singular.sdk.ShortLinkHandler
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularLinkParams
import org.json.JSONObject

/** Singular SDK setup and tracking helpers. */
object SingularAnalytics {

    private fun logDeepLink(params: SingularLinkParams) {
        params.getDeeplink()
        params.getPassthrough()
        params.isDeferred()
    }

    fun checkTrackingStopped(): Boolean {
        return Singular.isAllTrackingStopped()
    }

    fun setCustomUserId(customUserId: String) {
        Singular.setCustomUserId(customUserId)
    }

    fun clearCustomUserId() {
        Singular.unsetCustomUserId()
    }

    fun resumeTracking() {
        Singular.resumeAllTracking()
    }

    fun setFcmDeviceToken(fcmDeviceToken: String) {
        Singular.setFCMDeviceToken(fcmDeviceToken)
    }

    fun stopTracking() {
        Singular.stopAllTracking()
    }

    fun removeGlobalProperty(key: String) {
        Singular.unsetGlobalProperty(key)
    }

    fun clearGlobalProperties() {
        Singular.clearGlobalProperties()
    }

    fun initialize(activity: Activity) {
        // Both credentials come through FeatureFlagReader.readMetaData. TextUtils.isEmpty treats
        // null and empty alike, so if either key is missing, initialize returns before any config
        // is built.
        val sdkKey = FeatureFlagReader.readMetaData(activity, "Singular_SDK_KEY")
        val sdkSecret = FeatureFlagReader.readMetaData(activity, "Singular_SDK_SECRET")
        if (TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(sdkSecret)) {
            return
        }
        val config = SingularConfig(sdkKey, sdkSecret)
        // The activity's launching intent is attached so the SDK can resolve a link that opened
        // it. The resolved parameters go to logDeepLink.
        config.withSingularLink(activity.getIntent()) { params -> logDeepLink(params) }
        Log.d("GSSingular", "init")
        // Init runs last, after the link handler is set on the config, so the SDK starts with the
        // handler already in place.
        Singular.init(activity, config)
    }

    fun trackEvent(name: String) {
        Singular.event(name)
    }

    fun trackRevenue(currency: String, amount: Double) {
        Singular.revenue(currency, amount)
    }

    fun trackRevenueWithPurchase(
        currency: String,
        amount: Double,
        purchase: Any,
    ) {
        // The purchase is typed Any and passed through unchanged. Nothing here checks what it
        // holds.
        Singular.revenue(currency, amount, purchase)
    }

    /** (currency, amount, productSKU, productName, productCategory, productQuantity, productPrice) */
    fun trackRevenueWithProduct(
        currency: String,
        amount: Double,
        productSKU: String,
        productName: String,
        productCategory: String,
        productQuantity: Int,
        productPrice: Double,
    ) {
        // Both the total amount and the unit price with quantity are forwarded, and nothing here
        // checks that they agree. For example, quantity 2 at 0.99 should come with an amount of
        // 1.98.
        Singular.revenue(
            currency,
            amount,
            productSKU,
            productName,
            productCategory,
            productQuantity,
            productPrice,
        )
    }

    /** (name, currency, amount) */
    fun trackCustomRevenue(
        customName: String,
        currency: String,
        amount: Double,
    ) {
        Singular.customRevenue(customName, currency, amount)
    }

    fun trackCustomRevenueWithPurchase(
        eventName: String,
        currency: String,
        amount: Double,
        purchase: Any,
    ) {
        // This mirrors trackRevenueWithPurchase, with an event name placed first. The purchase
        // object is forwarded without checks.
        Singular.customRevenue(eventName, currency, amount, purchase)
    }

    fun trackCustomRevenueWithProduct(
        customName: String,
        currency: String,
        amount: Double,
        productSKU: String,
        productName: String,
        productCategory: String,
        productQuantity: Int,
        productPrice: Double,
    ) {
        Singular.customRevenue(
            customName, currency, amount, productSKU, productName, productCategory, productQuantity, productPrice,
        )
    }

    fun trackEventJson(name: String, json: JSONObject) {
        Singular.eventJSON(name, json)
    }

    fun trackEventWithArgs(
        name: String,
        vararg args: Any,
    ) {
        // The vararg is spread again, so each element reaches Singular.event as a separate
        // argument rather than as one array.
        Singular.event(name, *args)
    }

    fun createReferrerShortLink(
        params: JSONObject,
        baseLink: String,
        referrerName: String,
        referrerId: String,
        handler: ShortLinkHandler?,
    ) {
        // The argument order differs from this method's own: params moves after referrerId. The
        // handler is wrapped, so callers may pass null and the outcome is then dropped.
        Singular.createReferrerShortLink(
            baseLink,
            referrerName,
            referrerId,
            params,
            NullSafeShortLinkHandler(handler),
        )
    }

    /** Limits data sharing when [optOut] is true. */
    fun limitDataSharing(optOut: Boolean) {
        Singular.limitDataSharing(optOut)
    }

    fun setGlobalProperty(
        key: String,
        value: String,
        overrideExisting: Boolean,
    ): Boolean {
        // Returns the SDK's result unchanged, so callers learn whether the property was set.
        return Singular.setGlobalProperty(key, value, overrideExisting)
    }

    fun optInTracking() {
        Singular.trackingOptIn()
    }
}
