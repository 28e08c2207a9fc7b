/*
 * Changes the logged-in user's password on the account server, through SdkHttpClient; the view
 * hears the answer on the main thread.
 */
package com.shared.ads

import com.torrelia.ads.SdkConfigHolder
import com.torrora.android.sdk.http.SdkHttpClient

class ChangePasswordPresenter(private val view: View) {

    interface View {
        fun onPasswordChanged()
        fun onPasswordError(msg: String)
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        val params = mapOf("token" to SdkConfigHolder.userData()?.token, "oldPassword" to oldPassword, "newPassword" to newPassword)
        SdkHttpClient.request("/v1/user/changePassword", params, Any::class.java, object : SdkHttpClient.Callback<Any> {
            override fun onSuccess(data: Any) = view.onPasswordChanged()
            override fun onError(code: Int, message: String) = view.onPasswordError(message)
        })
    }
}
