/*
 * An account-switch listener that ignores success, failure and cancellation. The holder returns it
 * whenever no switchAccountListener has been set.
 */
package com.torrelia.ads

import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.listener.SwitchAccountListener

internal class NoOpSwitchAccountListener : SwitchAccountListener {
    override fun onSwitchSuccess(userData: QGUserData) {}

    override fun onSwitchFailure(code: Int, message: String) {}

    override fun onSwitchCancelled() {}
}
