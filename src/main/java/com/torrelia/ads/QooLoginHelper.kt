/*
 * Qoo sign-in: the answer reaches the callback as open type 24, and a missing account arrives as a
 * cancel.
 */
package com.torrelia.ads

import android.content.Context
import signin.ProviderSignIn

/** Qoo sign-in (open type 24). */
object QooLoginHelper {
    fun login(activity: Context, callback: LoginCallback) {
        ProviderSignIn.start(activity, "qoo") { account -> callback.deliver("24", account) }
    }
}
