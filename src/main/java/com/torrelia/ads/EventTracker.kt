/*
 * Page events of the SDK's screens, handed to the game's login trace listener.
 */
package com.torrelia.ads

object EventTracker {
    fun track() = SdkCallbackHolder.loginTraceListener?.onEvent("page_create", null)

    fun trackEvent() = SdkCallbackHolder.loginTraceListener?.onEvent("agreement_show", null)

    fun trackPageShow() = SdkCallbackHolder.loginTraceListener?.onEvent("page_show", null)
}
