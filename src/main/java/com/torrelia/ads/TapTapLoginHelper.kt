/*
 * Starts the sign-in; the account, or a cancel when none comes, goes to the given callback.
 */
package com.torrelia.ads

import android.app.Activity
import signin.ProviderSignIn

/** TapTap sign-in (open type 21). */
class TapTapLoginHelper {
    fun login(activity: Activity, callback: LoginCallback) {
        ProviderSignIn.start(activity, "taptap") { account -> callback.deliver("21", account) }
    }
}
