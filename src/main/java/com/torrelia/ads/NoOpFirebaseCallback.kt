/*
 * A messaging callback that discards incoming messages and token results. It is the holder's
 * fallback while no firebaseCallback is registered.
 */
package com.torrelia.ads

import com.google.firebase.messaging.RemoteMessage
import com.torrora.android.sdk.firebase.HWFirebaseCallback

internal class NoOpFirebaseCallback : HWFirebaseCallback {
    override fun onMessageReceived(message: RemoteMessage?) {}

    override fun onNewToken(token: String?) {}

    override fun onGetToken(isSuccess: Boolean, token: String?) {}
}
