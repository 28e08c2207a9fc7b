package com.torrora.android.sdk.listener

/** Receives the switch-account screen's events by name, with an optional detail. */
fun interface SwitchAccountEventTraceListener {
    fun onEvent(event: String, detail: String?)
}
