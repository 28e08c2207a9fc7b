package com.torrora.android.sdk.listener

/** Told when binding an account to the current user fails, with the server's code and message. */
fun interface BindFailedListener {
    fun onFailed(code: Int, message: String?)
}
