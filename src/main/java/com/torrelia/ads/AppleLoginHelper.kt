/*
 * Starts the provider's Apple sign-in and passes the account to the callback set by setup, tagged
 * with open type "16".
 */
package com.torrelia.ads

import android.app.Activity
import signin.ProviderSignIn

/** Apple sign-in (open type 16). */
class AppleLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        // A null activity starts nothing; the callback is read when the result arrives.
        activity?.let { ProviderSignIn.start(it, "apple") { account -> callback?.deliver("16", account) } }
    }
}
