/*
 * Forwards the Login11Activity helper's cancel, failure and authorization callbacks to the
 * activity's finishLogin and presenter.
 */
package com.torrora.android.sdk.login.activity

import com.torrelia.ads.LoginCallback
import com.torrelia.ads.LoginPresenter

class Login11AuthListener(private val activity: Login11Activity) : LoginCallback() {

    override fun onCancel(authType: String) {
        super.onCancel(authType)
        // cancel=true, so the "cancel" text is not passed to the game.
        Login11Activity.finishLogin(activity, "cancel", true)
    }

    override fun onError(authType: String, message: String) {
        super.onError(authType, message)
        Login11Activity.finishLogin(activity, message, false)
    }

    override fun onSuccess(
        userId: String?,
        email: String?,
        idToken: String?,
        authCode: String?,
        authType: String?
    ) {
        super.onSuccess(userId, email, idToken, authCode, authType)
        // Loading is shown again before the presenter call so that the indicator covers the
        // presenter login. The presenter's callbacks dismiss it.
        activity.showLoading("")
        (Login11Activity.getProvider(activity) as LoginPresenter).login(authType, userId, idToken, authCode, email)
    }

}
