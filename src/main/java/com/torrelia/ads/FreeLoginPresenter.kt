/*
 * The presenter of the channel login screens, over LoginPresenter: a stored token's auto-login
 * (onLoginSuccess, or onAutoLogin with the reason), a guest login (onLoginCancel, or
 * onLoginFailed) and a provider's open login of the screen's open type (onLoginSuccess, or
 * onLoginFailed).
 */
package com.torrelia.ads

import com.torrora.android.sdk.LoginManager

open class FreeLoginPresenter(private val view: FreeLoginView, private val openType: String = "1") {

    interface FreeLoginView {
        fun onLoginSuccess()
        fun onLoginCancel()
        fun onLoginFailed(msg: String)
        fun onAutoLogin(msg: String)
    }

    private fun presenter(success: () -> Unit, failure: (String) -> Unit) = LoginPresenter(object : LoginPresenter.LoginView {
        override fun onLoginSuccess() = success()
        override fun onLoginError(msg: String) = failure(msg)
    })

    fun autoLogin(token: String) = presenter(view::onLoginSuccess, view::onAutoLogin).loginByToken(token)

    fun guestLogin() = presenter(view::onLoginCancel, view::onLoginFailed).guestLogin()

    fun platformLogin(openId: String?, authToken: String?, signUrl: String?) = presenter(view::onLoginSuccess, view::onLoginFailed)
        .openLogin(signUrl, openType, authToken, openId, LoginManager.getInstance().context.packageName)
}
