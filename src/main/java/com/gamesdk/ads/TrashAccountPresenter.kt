/*
 * Sends the signed-in user's token to the account server's delete endpoint and gives the view the
 * outcome: success with no payload, or the server's code and message.
 */
package com.gamesdk.ads

import com.torrelia.ads.SdkConfigHolder
import com.torrora.android.sdk.http.SdkHttpClient

/** Deletes the signed-in account on the account server; the view hears the answer. */
class TrashAccountPresenter(private val view: TrashAccountView) {

    interface TrashAccountView {
        fun onTrashSuccess()
        fun onTrashFailed(errorCode: Int, description: String)
    }

    fun requestTrash() {
        // The token is read at call time, so with no signed-in user the map holds a null token.
        SdkHttpClient.request("/v1/user/delete", mapOf("token" to SdkConfigHolder.user?.token), Any::class.java,
            object : SdkHttpClient.Callback<Any> {
                override fun onSuccess(data: Any) = view.onTrashSuccess()
                override fun onError(code: Int, message: String) = view.onTrashFailed(code, message)
            })
    }
}
