/*
 * Names each step of the login flow and hands it to the game's login trace listener.
 */
package com.torrelia.ads

object LoginTracker {
    /**
     * With no trace listener set, nothing happens. The detail stays null unless a failure or error
     * method passes its message.
     */
    private fun emit(event: String, detail: String? = null) {
        SdkCallbackHolder.loginTraceListener?.onEvent(event, detail)
    }

    @JvmStatic fun onStartLogin() = emit("login_start")
    @JvmStatic fun onLoginPageCreate() = emit("login_page_create")
    @JvmStatic fun onAutoLoginCheck() = emit("auto_login_check")
    @JvmStatic fun onShowLoginView() = emit("login_view_show")
    fun trackPageCreate() = emit("login_fragment_create")
    fun trackBackPress() = emit("login_back")
    fun trackAutoLoginStart() = emit("auto_login_start")
    fun trackAutoLoginSuccess() = emit("auto_login_success")
    /**
     * Failure events carry the given message as their detail, and that message may be null.
     */
    fun trackAutoLoginFailed(message: String?) = emit("auto_login_failed", message)
    fun trackGuestLoginStart() = emit("guest_login_start")
    fun trackGuestLoginSuccess() = emit("guest_login_success")
    fun trackGuestLoginFailed(message: String?) = emit("guest_login_failed", message)
    /**
     * Facebook and Google steps each come as click, success, cancel and error events, and the
     * error event carries its message.
     */
    fun trackFacebookClick() = emit("facebook_click")
    fun trackFacebookSuccess() = emit("facebook_success")
    fun trackFacebookCancel() = emit("facebook_cancel")
    fun trackFacebookError(message: String?) = emit("facebook_error", message)
    fun trackGoogleClick() = emit("google_click")
    fun trackGoogleSuccess() = emit("google_success")
    fun trackGoogleCancel() = emit("google_cancel")
    fun trackGoogleError(message: String?) = emit("google_error", message)
}
