/*
 * Kakao sign-in: the answer reaches the callback as open type 31, and a missing account arrives as
 * a cancel.
 */
package com.torrelia.ads

import android.content.Context
import signin.ProviderSignIn

/** Kakao sign-in (open type 31). */
object KakaoLoginHelper {
    fun login(context: Context, callback: LoginCallback) {
        ProviderSignIn.start(context, "kakao") { account -> callback.deliver("31", account) }
    }
}
