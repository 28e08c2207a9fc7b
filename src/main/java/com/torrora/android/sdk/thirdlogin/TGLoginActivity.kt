/*
 * Starts Telegram sign-in under request code 1032. A null account from the result is reported as a
 * cancel; otherwise the id, name and token go to onSuccess with an empty fourth value.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import com.torrelia.ads.LoginCallback
import signin.ProviderSignIn

/** Telegram sign-in (open type 32); the answer comes back through onActivityResult. */
object TGLoginActivity {
    private const val REQUEST_CODE = 1032

    fun start(activity: Activity) = ProviderSignIn.start(activity, "telegram", REQUEST_CODE)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: LoginCallback) {
        // Other request codes return untouched, so every activity result can be passed through
        // here.
        if (requestCode != REQUEST_CODE) return
        val account = ProviderSignIn.account(resultCode, data)
        if (account == null) callback.onCancel("32") else callback.onSuccess(account.id, account.name, account.token, "", "32")
    }
}
