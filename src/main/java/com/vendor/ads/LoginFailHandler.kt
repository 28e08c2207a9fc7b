package com.vendor.ads

import android.app.Activity
import com.torrelia.ads.SdkCallbackHolder

/** Reports a failed login, with the open type that was tried, to the game's login trace. */
object LoginFailHandler {
    fun handle(activity: Activity, openType: String) {
        SdkCallbackHolder.loginTraceListener?.onEvent("login_failed", openType)
    }
}
