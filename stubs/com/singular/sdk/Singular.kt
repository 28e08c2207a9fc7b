/*
 * Stand-in for the Singular attribution SDK (an outside analytics service), with only the members
 * the SDK calls. It sends nothing: it keeps what it is told, in order, in `told`, and keeps the
 * tracking, user-id and global-property state that its answers depend on.
 */
package com.singular.sdk

import android.content.Context
import android.content.Intent
import org.json.JSONObject

interface ShortLinkHandler {
    fun onError(error: String)
    fun onSuccess(shortLinkURL: String)
}

class SingularLinkParams(private val deeplink: String?, private val passthrough: String?, private val deferred: Boolean) {
    fun getDeeplink() = deeplink
    fun getPassthrough() = passthrough
    fun isDeferred() = deferred
}

fun interface SingularLinkHandler {
    fun onResolved(params: SingularLinkParams)
}

class SingularConfig(val apiKey: String?, val secret: String?) {
    var linkIntent: Intent? = null
    var linkHandler: SingularLinkHandler? = null

    fun withSingularLink(intent: Intent?, handler: SingularLinkHandler) = apply {
        linkIntent = intent
        linkHandler = handler
    }
}

object Singular {
    /** What the SDK was told, one line per call. */
    @JvmStatic val told = mutableListOf<String>()
    private var started = false
    private var stopped = false
    private var customUserId: String? = null
    private val globalProperties = mutableMapOf<String, String>()

    private fun tell(vararg parts: Any?) {
        told.add(parts.joinToString(" "))
    }

    /** Starts the SDK; a link that opened the app ([SingularConfig.linkIntent]) reaches its handler. */
    fun init(context: Context, config: SingularConfig): Boolean {
        started = true
        tell("init", config.apiKey)
        config.linkIntent?.data?.let { config.linkHandler?.onResolved(SingularLinkParams(it.toString(), it.getQueryParameter("passthrough"), false)) }
        return true
    }

    fun isAllTrackingStopped() = stopped
    fun stopAllTracking() { stopped = true }
    fun resumeAllTracking() { stopped = false }
    fun trackingOptIn() = tell("trackingOptIn")
    fun limitDataSharing(limit: Boolean) = tell("limitDataSharing", limit)

    fun setCustomUserId(id: String) { customUserId = id }
    fun unsetCustomUserId() { customUserId = null }
    fun setFCMDeviceToken(token: String) = tell("fcmToken", token)

    fun setGlobalProperty(key: String, value: String, overrideExisting: Boolean): Boolean {
        if (!overrideExisting && key in globalProperties) return false
        globalProperties[key] = value
        return true
    }

    fun unsetGlobalProperty(key: String) { globalProperties.remove(key) }
    fun clearGlobalProperties() = globalProperties.clear()

    private fun track(vararg parts: Any?) {
        if (started && !stopped) tell(*parts, "user=$customUserId")
    }

    fun event(name: String) = track("event", name)
    fun event(name: String, vararg args: Any) = track("event", name, *args)
    fun eventJSON(name: String, json: JSONObject) = track("eventJSON", name, json)
    fun revenue(currency: String, amount: Double) = track("revenue", currency, amount)
    fun revenue(currency: String, amount: Double, purchase: Any) = track("revenue", currency, amount, purchase)
    fun revenue(currency: String, amount: Double, sku: String, name: String, category: String, quantity: Int, price: Double) =
        track("revenue", currency, amount, sku, name, category, quantity, price)
    fun customRevenue(event: String, currency: String, amount: Double) = track("customRevenue", event, currency, amount)
    fun customRevenue(event: String, currency: String, amount: Double, purchase: Any) = track("customRevenue", event, currency, amount, purchase)
    fun customRevenue(event: String, currency: String, amount: Double, sku: String, name: String, category: String, quantity: Int, price: Double) =
        track("customRevenue", event, currency, amount, sku, name, category, quantity, price)

    /** Builds the short link from [baseLink] with the referrer and [params] as its query. */
    fun createReferrerShortLink(baseLink: String, referrerName: String, referrerId: String, params: JSONObject, handler: ShortLinkHandler) {
        // Builds the link locally from the base link and query parameters, unlike Singular, whose
        // server makes a short link and answers later.
        if (!started) return handler.onError("Singular is not initialized")
        val query = params.keys().asSequence().map { it to params.optString(it) } + sequenceOf("referrer_name" to referrerName, "referrer_id" to referrerId)
        handler.onSuccess(android.net.Uri.parse(baseLink).buildUpon().apply { query.forEach { (k, v) -> appendQueryParameter(k, v) } }.build().toString())
    }
}
