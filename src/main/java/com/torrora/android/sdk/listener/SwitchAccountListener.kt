package com.torrora.android.sdk.listener

import com.torrora.android.sdk.bean.QGUserData

/** Told the outcome of the switch-account screen. */
interface SwitchAccountListener {
    fun onSwitchSuccess(userData: QGUserData)
    fun onSwitchFailure(code: Int, message: String)
    fun onSwitchCancelled()
}
