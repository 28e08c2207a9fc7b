package com.torrelia.ads

/** What the login fragments ask of the screen that hosts them; each screen overrides its own.
 * The general names fall back to the ones the switch-account screen implements. */
interface LoginListener {
    fun login(account: String, password: String) {}

    fun requestEmailCode(account: String, scene: Int) {}

    fun requestGuestLogin() {}

    fun showRegisterView() {}

    fun showResetPasswordView() = showResetOneFragment()

    fun showResetOneFragment() {}

    fun switchLoginView(scene: Int) = showLoginFragment(scene)

    fun showLoginFragment(loginType: Int) {}

    fun closeLogin() = onSwitchCancel()

    fun onSwitchCancel() {}

    fun loginWithDetails(userType: String?, email: String?, password: String?, account: String?, recordToken: String?) {}

    fun openLogin(openType: String?, token: String?, openId: String?, packageName: String?, fgId: String?) {}
}
