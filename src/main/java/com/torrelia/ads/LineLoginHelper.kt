package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import signin.ProviderSignIn

/** Line sign-in (open type 11); the answer comes back through onActivityResult. */
class LineLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        activity?.let { ProviderSignIn.start(it, "line", REQUEST_CODE) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) callback?.deliver("11", ProviderSignIn.account(resultCode, data))
    }

    companion object {
        const val REQUEST_CODE = 1402
    }
}
