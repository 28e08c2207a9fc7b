/*
 * Wraps two account-server calls: sendCode mails a verification code to an email for a scene, and
 * bindEmail sends the token, email, code and optional password. On a successful bind the returned
 * user replaces the stored signed-in one before the view hears it. EmailFragment calls sendCode
 * and CodeFragment calls bindEmail once the player has the code.
 */
package com.shared.ads

import com.torrelia.ads.SdkConfigHolder
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.SdkHttpClient

/** Binds an email, with its mailed code and a password, to the signed-in account. */
class BindEmailPresenter(private val view: View) {

    interface View {
        fun onBindError(error: SdkError)
        fun onBindSuccess()
        fun onCodeSent()
        fun onSendCodeError(error: String)
    }

    fun sendCode(email: String, scene: Int) {
        // The scene goes as a string; EmailFragment passes 2.
        SdkHttpClient.request("/v1/user/sendCode", mapOf("email" to email, "scene" to scene.toString()), Any::class.java,
            object : SdkHttpClient.Callback<Any> {
                override fun onSuccess(data: Any) = view.onCodeSent()
                // Only the message reaches the view; the error code is dropped.
                override fun onError(code: Int, message: String) = view.onSendCodeError(message)
            })
    }

    fun bindEmail(email: String, code: String, password: String?) {
        val params = mapOf("token" to SdkConfigHolder.user?.token, "email" to email, "code" to code, "password" to password)
        SdkHttpClient.request("/v1/user/bindEmail", params, QGUserData::class.java, object : SdkHttpClient.Callback<QGUserData> {
            override fun onSuccess(data: QGUserData) {
                // Replaced before onBindSuccess, so the view already sees the updated account.
                SdkConfigHolder.user = data
                view.onBindSuccess()
            }

            override fun onError(code: Int, message: String) = view.onBindError(SdkError(code, message))
        })
    }
}
