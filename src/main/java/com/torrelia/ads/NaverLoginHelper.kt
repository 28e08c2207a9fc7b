/*
 * Naver sign-in, open type 9. Setup stores the callback, and the answer goes to whichever callback
 * is set when it arrives; a null activity starts nothing.
 */
package com.torrelia.ads

import android.app.Activity
import signin.ProviderSignIn

/** Naver sign-in (open type 9). */
class NaverLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        activity?.let { ProviderSignIn.start(it, "naver") { account -> callback?.deliver("9", account) } }
    }
}
