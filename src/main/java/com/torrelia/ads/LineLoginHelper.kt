package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import signin.ProviderSignIn

/** Line sign-in (open type 11); the answer comes back to the callback set in setup. */
class LineLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        activity?.let { ProviderSignIn.start(it, "line") { account -> callback?.deliver("11", account) } }
    }

    /** Screens hand their results on; this sign-in answers through the callback instead. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
