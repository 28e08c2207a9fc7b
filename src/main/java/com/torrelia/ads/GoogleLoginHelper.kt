/*
 * Starts Google sign-in under request code 9001. The matching activity result goes, as open type
 * 8, to the callback of the latest login call.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import signin.ProviderSignIn

/** Google sign-in (open type 8); the answer comes back through onActivityResult. */
object GoogleLoginHelper {
    private const val REQUEST_CODE = 9001
    private var callback: LoginCallback? = null

    fun login(activity: Activity, callback: LoginCallback) {
        // There is one shared callback, so a second login before the first answer replaces it.
        this.callback = callback
        ProviderSignIn.start(activity, "google", REQUEST_CODE)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) callback?.deliver("8", ProviderSignIn.account(resultCode, data))
    }
}
