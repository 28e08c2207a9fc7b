/*
 * The one presenter of every login screen. Each call goes to the account server through
 * SdkHttpClient off the main thread and answers its view on the main thread. A successful login
 * keeps the user in SdkConfigHolder and the last-login record in LastLoginRepository.
 */
package com.torrelia.ads

import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.SdkHttpClient
import com.torrora.android.sdk.model.ThirdInfoManager
import org.json.JSONObject
import java.util.UUID

/**
 * With [switching] on (the switch-account screen) a login leaves the signed-in user in place: the
 * new account waits until [saveSwitchedAccount] keeps it or [completeSwitch] drops it.
 */
class LoginPresenter @JvmOverloads constructor(
    private val view: LoginView, private val switching: Boolean = false
) : LoginActivityView {

    /** The account of the last login, with its open type and whether it came from a stored token. */
    private var signedIn: Triple<QGUserData, String, Boolean>? = null

    /**
     * The screens' callbacks. Each has a body, so a screen overrides only its own names; the
     * specific ones fall back to the general ones (token and account results to the plain login
     * result), so every screen hears each result once.
     */
    interface LoginView {
        fun onLoginSuccess() {}
        fun notifyLoginSuccess() = onLoginSuccess()
        fun onAutoLoginSuccess() = notifyLoginSuccess()
        fun onTokenLoginSuccess() = onAutoLoginSuccess()
        fun onAccountLoginSuccess() = onLoginSuccess()

        fun onLoginError(msg: String) {}
        fun onLoginFailed(msg: String) = onLoginError(msg)
        fun onAccountLoginFail(error: String) = onLoginFailed(error)
        fun onLoginRetry(msg: String) = onLoginError(msg)
        fun onTokenLoginFailed(msg: String) = onLoginRetry(msg)

        fun onSendCodeSuccess(account: String, scene: Int) {}
        fun onSendCodeFail(account: String, scene: Int, msg: String) {}
        fun onSendCodeFailed(account: String, scene: Int, msg: String) = onSendCodeFail(account, scene, msg)
        fun onCodeResult() {}
        fun showError(msg: String) {}
        fun showMessage(msg: String) = showError(msg)
        fun onWorkDone() {}
        fun onTimeout() {}
    }

    private fun userCall(
        path: String, params: Map<String, String?>, openType: String, authLogin: Boolean,
        success: () -> Unit, failure: (String) -> Unit
    ) {
        SdkHttpClient.request(path, params, QGUserData::class.java, object : SdkHttpClient.Callback<QGUserData> {
            override fun onSuccess(data: QGUserData) {
                signedIn = Triple(data, openType, authLogin)
                if (!switching) saveSwitchedAccount()
                success()
            }

            override fun onError(code: Int, message: String) = failure(message)
        })
    }

    fun login(account: String, password: String) = userCall(
        "/v1/user/login", mapOf("username" to account, "password" to password), "13", false,
        view::onAccountLoginSuccess, view::onAccountLoginFail
    )

    /** Logs in again with the token of the last login, keeping its open type. */
    fun loginByToken(token: String) = userCall(
        "/v1/user/tokenLogin", mapOf("token" to token),
        LastLoginRepository.getLastLoginInfo().lastOpenType, true,
        view::onTokenLoginSuccess, view::onTokenLoginFailed
    )

    /** The last login's record, used again. */
    fun loginThirdParty() = loginByToken(LastLoginRepository.getLastLoginInfo().lastAuthToken)

    fun guestLogin() = userCall(
        "/v1/user/guestLogin", mapOf("deviceId" to deviceId()), "1", false,
        view::onAccountLoginSuccess, view::onAccountLoginFail
    )

    fun register(account: String, password: String, code: String?) = userCall(
        "/v1/user/register", mapOf("username" to account, "password" to password, "code" to code), "13", false,
        view::onAccountLoginSuccess, view::onAccountLoginFail
    )

    /**
     * Signs in with a provider's account; [fgId] and [packageName] go to the server as they come.
     * A success keeps the provider record on the device.
     */
    fun openLogin(fgId: String?, openType: String?, token: String?, openId: String?, packageName: String?) = userCall(
        "/v1/user/openLogin",
        mapOf("openType" to openType, "openToken" to token, "openId" to openId, "packageName" to packageName, "fgId" to fgId),
        openType.orEmpty(), false, {
            signedIn?.first?.let { ThirdInfoManager.saveThirdLoginInfo(it.uid, openType.orEmpty(), it.username, it.token) }
            view.onLoginSuccess()
        }, view::onLoginFailed
    )

    /** A provider's own sign-in answer: its [idToken], or else its [authCode], is the token the server checks. */
    fun login(openType: String?, openId: String?, idToken: String?, authCode: String?, extra: String?) = openLogin(
        extra, openType, if (idToken.isNullOrEmpty()) authCode else idToken, openId,
        LoginManager.getInstance().context.packageName
    )

    /** Mails a code to [account]; scene 1 registers, 2 binds an email, 4 resets the password. */
    fun sendCode(account: String, scene: Int) {
        SdkHttpClient.request("/v1/user/sendCode", mapOf("email" to account, "scene" to scene.toString()), Any::class.java,
            object : SdkHttpClient.Callback<Any> {
                override fun onSuccess(data: Any) = view.onSendCodeSuccess(account, scene)
                override fun onError(code: Int, message: String) = view.onSendCodeFailed(account, scene, message)
            })
    }

    /** The first step of a reset: the server mails a code only to an account it has. */
    fun checkAccount(account: String) = sendCode(account, 4)

    /** Sets the new password with the mailed code, then logs in with it. */
    fun resetPassword(account: String, code: String, password: String, confirmPassword: String) {
        if (password != confirmPassword) {
            view.onAccountLoginFail(LoginManager.getInstance().context.getString(com.torrora.android.sdk.R.string.hw_error_password_invalid))
            return
        }
        SdkHttpClient.request("/v1/user/resetPassword", mapOf("email" to account, "code" to code, "password" to password),
            Any::class.java, object : SdkHttpClient.Callback<Any> {
                override fun onSuccess(data: Any) = login(account, password)
                override fun onError(code: Int, message: String) = view.onAccountLoginFail(message)
            })
    }

    /** The uid of the account just signed in, empty before any login. */
    fun getSwitchUid(): String = signedIn?.first?.uid.orEmpty()

    /** Makes the account of the last login the signed-in user and the device's last login. */
    fun saveSwitchedAccount() {
        signedIn?.let { (data, openType, authLogin) ->
            SdkConfigHolder.user = data
            LastLoginRepository.saveLogin(data.username, data.token, openType, authLogin)
        }
    }

    /** Drops the account just signed in; the switch screen calls it with no result when it refuses the switch. */
    fun completeSwitch(result: JSONObject?) {
        signedIn = null
    }

    /** Logs in with a stored [recordToken] when there is one, else with the account and password. */
    fun loginWithDetails(recordToken: String?, userType: String?, email: String?, password: String?, account: String?) =
        if (!recordToken.isNullOrEmpty()) loginByToken(recordToken)
        else login(account ?: email.orEmpty(), password.orEmpty())

    /** Sets a new password with the mailed [code]; a success logs in with it. */
    fun commitAccount(email: String, password: String, code: String) = resetPassword(email, code, password, password)

    private fun deviceId(): String {
        val context = LoginManager.getInstance().context
        var id = AgreementStore.getValue(context, "gs_common_prefs", "device_id", "")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            AgreementStore.putValue(context, "gs_common_prefs", "device_id", id)
        }
        return id
    }
}
