/*
 * PlayGame sign-in: the answer reaches the callback as open type 17, and a missing account arrives
 * as a cancel.
 */
package com.torrelia.ads

import android.content.Context
import signin.ProviderSignIn

/** PlayGame sign-in (open type 17). */
object PlayGameLoginHelper {
    fun login(activity: Context, callback: LoginCallback) {
        ProviderSignIn.start(activity, "playgames") { account -> callback.deliver("17", account) }
    }
}
