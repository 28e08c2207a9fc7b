package com.torrora.android.sdk.listener

/** Answers a third-party bind check: the signed-in account or another one, or a cancel or error. */
interface CheckThirdLoginListener {
    fun onSameAccount()
    fun onAnotherAccount()
    fun onCancel()
    fun onError(message: String?)
}
