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

    override fun onFailure(authType: String, message: String) {
        super.onFailure(authType, message)
        AppleLoginActivity.finishLogin(activity, message, false)
    }

    override fun onAuthorized(
        userId: String?,
        identityToken: String?,
        authCode: String?,
        email: String?,
        openType: String?
    ) {
        super.onAuthorized(userId, identityToken, authCode, email, openType)
        (AppleLoginActivity.getProvider(activity) as LoginPresenter).loginWithAuthorization(openType, userId, identityToken, authCode, email)
    }

}
