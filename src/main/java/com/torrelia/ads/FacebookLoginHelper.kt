/*
 * Starts Facebook sign-in under request code 64206. The matching activity result goes to the
 * callback from setup as open type 6.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import signin.ProviderSignIn

/** Facebook sign-in (open type 6); the answer comes back through onActivityResult. */
class FacebookLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        activity?.let { ProviderSignIn.start(it, "facebook", REQUEST_CODE) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored. Before setup there is no callback, so the
        // answer is dropped.
        if (requestCode == REQUEST_CODE) callback?.deliver("6", ProviderSignIn.account(resultCode, data))
    }

    companion object {
        const val REQUEST_CODE = 64206
    }
}
