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

    override fun onFailure(authType: String, message: String) {
        super.onFailure(authType, message)
        Login11Activity.finishLogin(activity, message, false)
    }

    override fun onAuthorized(
        userId: String?,
        idToken: String?,
        authCode: String?,
        email: String?,
        authType: String?
    ) {
        super.onAuthorized(userId, idToken, authCode, email, authType)
        // Loading is shown again before the presenter call so that the indicator covers the
        // presenter login. The presenter's callbacks dismiss it.
        activity.showLoading("")
        (Login11Activity.getProvider(activity) as LoginPresenter).loginWithAuthorization(authType, userId, idToken, authCode, email)
    }

}
