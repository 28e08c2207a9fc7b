package com.torrora.android.sdk.listener

/** Receives the SDK's login-flow events by name, with an optional detail. */
fun interface LoginEventTraceListener {
    fun onEvent(event: String, detail: String?)
}
