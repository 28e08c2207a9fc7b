package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import com.torrelia.ads.LoginListener
import signin.ProviderSignIn

/** Epic sign-in (open type 33): the account goes straight to the login screen's open login. */
object EpicLoginAct {
    fun start(activity: Activity) {
        ProviderSignIn.start(activity, "epic") { account ->
            if (account != null) {
                (activity as? LoginListener)?.openLogin("33", account.token, account.id, activity.packageName, null)
            }
        }
    }
}
