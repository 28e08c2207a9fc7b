package com.torrelia.ads

/** The host of the reset-password page: resend the code, set the new password, go back. */
interface ResetPasswordCallback {
    fun resetPassword(account: String, smscode: String, password: String, confirmPassword: String) =
        commitAccountChange(account, password, smscode)

    fun commitAccountChange(email: String, password: String, emailCode: String) {}

    fun requestEmailCode(account: String, scene: Int) {}

    fun navigateBack() = popBackStack()

    fun popBackStack() {}
}
