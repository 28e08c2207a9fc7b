package com.torrelia.ads

/** What the login fragments ask of the screen that hosts them; each screen overrides its own. */
interface LoginListener {
    fun login(account: String, password: String) {}

    fun requestEmailCode(account: String, scene: Int) {}

    fun requestGuestLogin() {}

    fun showRegisterView() {}

    fun showResetPasswordView() {}

    fun switchLoginView(scene: Int) {}

    fun closeLogin() {}

    fun openLogin(openType: String?, token: String?, openId: String?, packageName: String?, fgId: String?) {}
}
