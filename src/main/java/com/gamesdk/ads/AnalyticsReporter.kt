package com.gamesdk.ads

import com.torrelia.ads.SdkCallbackHolder

/** The switch-account events, told to the game's switch-account trace listener. */
object AnalyticsReporter {
    fun reportCancel() = SdkCallbackHolder.switchAccountTraceListener?.onEvent("switch_account_cancel", null)

    fun reportFailure(message: String?) = SdkCallbackHolder.switchAccountTraceListener?.onEvent("switch_account_failed", message)

    fun reportSuccess() = SdkCallbackHolder.switchAccountTraceListener?.onEvent("switch_account_success", null)
}
