/*
 * Forwards the helper's sign-in outcome to AppleLoginActivity: cancel and failure end the attempt
 * through its companion finishLogin, and a successful authorization goes to the activity's
 * presenter.
 */
package com.torrora.android.sdk.login.activity

import com.torrelia.ads.LoginCallback
import com.torrelia.ads.LoginPresenter

class AppleLoginAuthListener(private val activity: AppleLoginActivity) : LoginCallback() {

    override fun onCancel(authType: String) {
        super.onCancel(authType)
        // The "cancel" text is not stored, since cancel=true leaves msg unset.
        AppleLoginActivity.finishLogin(activity, "cancel", true)
    }

    override fun onError(authType: String, message: String) {
        super.onError(authType, message)
        AppleLoginActivity.finishLogin(activity, message, false)
    }

    override fun onSuccess(
        userId: String?,
        email: String?,
        identityToken: String?,
        authCode: String?,
        openType: String?
    ) {
        super.onSuccess(userId, email, identityToken, authCode, openType)
        (AppleLoginActivity.getProvider(activity) as LoginPresenter).login(openType, userId, identityToken, authCode, email)
    }

}
