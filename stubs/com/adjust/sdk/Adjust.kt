/*
 * Stand-in for the Adjust attribution SDK (an outside analytics service), with only the members
 * called. It sends nothing: it keeps each tracked event, in order, in `tracked`.
 */
package com.adjust.sdk

class AdjustEvent(val eventToken: String) {
    val callbackParameters = linkedMapOf<String, String>()
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set
    var orderId: String? = null

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}

object Adjust {
    /** The events tracked so far. */
    @JvmStatic val tracked = mutableListOf<AdjustEvent>()

    @JvmStatic fun trackEvent(event: AdjustEvent) {
        tracked.add(event)
    }
}
