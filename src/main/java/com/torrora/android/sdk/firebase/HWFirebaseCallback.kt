package com.torrora.android.sdk.firebase

import com.google.firebase.messaging.RemoteMessage

/** The game's messaging callback: incoming messages and push-token results. */
interface HWFirebaseCallback {
    fun onMessageReceived(message: RemoteMessage?)
    fun onNewToken(token: String?)
    fun onGetToken(isSuccess: Boolean, token: String?)
}
