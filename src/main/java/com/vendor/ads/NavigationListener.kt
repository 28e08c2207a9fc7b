package com.vendor.ads

/** The login screen's steps that its pages and dialogs move between. */
interface NavigationListener {
    fun navigateBack() {}

    fun checkAccount(account: String) {}

    fun postGuestBindCheck() {}

    fun loginThirdParty() {}
}
