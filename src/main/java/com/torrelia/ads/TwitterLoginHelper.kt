/*
 * Starts Twitter sign-in under request code 1401. The matching activity result goes, as open type
 * 10, to the callback from setup.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import signin.ProviderSignIn

/** Twitter sign-in (open type 10); the answer comes back through onActivityResult. */
class TwitterLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        activity?.let { ProviderSignIn.start(it, "x", REQUEST_CODE) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes pass through untouched. Before setup there is no callback, so the
        // answer is dropped.
        if (requestCode == REQUEST_CODE) callback?.deliver("10", ProviderSignIn.account(resultCode, data))
    }

    companion object {
        const val REQUEST_CODE = 1401
    }
}
