/*
 * An SDK lifecycle callback whose init, login, logout and subscription handlers do nothing. The
 * holder's sdkCallback getter returns it while no callback is set, so those events are dropped.
 */
package com.torrelia.ads

import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.model.QGUserHolder

internal class NoOpSdkCallback : QuickGameManager.SDKCallback {
    override fun onInitFinished(success: Boolean, error: String) {}

    override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {}

    override fun onLogout() {}

    override fun onGooglePlaySub(productId: String?, orderId: String?, isTestOrder: Boolean, isActive: Boolean) {}
}
