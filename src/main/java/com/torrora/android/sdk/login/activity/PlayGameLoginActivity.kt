/*
 * Runs one sign-in attempt through the static PlayGameLoginHelper, with no helper field or
 * separate listener class. On create it shows loading and, when config allows and a stored auth
 * token is non-empty, asks the presenter to auto-login; otherwise startLogin runs. startLogin
 * hands the helper an anonymous LoginCallback, which calls this activity's private finishLogin
 * directly and passes authorization to the presenter. The presenter replies through the LoginView
 * callbacks. Success, error and cancel end in finish(), while a retry calls startLogin again.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginActivityView
import com.torrelia.ads.LoginCallback
import com.torrelia.ads.LoginPresenter
import com.torrelia.ads.PlayGameLoginHelper

class PlayGameLoginActivity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {

    private fun startLogin() {
        // A new callback object is built on each call, including every retry, and it captures this
        // activity.
        PlayGameLoginHelper.login(this, object : LoginCallback() {
            override fun onCancel(authType: String) {
                super.onCancel(authType)
                // In no-view mode, cancel reaches the game as stateCode 2; the "cancel" text
                // itself is dropped.
                finishLogin("cancel", true)
            }

            override fun onError(authType: String, message: String) {
                super.onError(authType, message)
                finishLogin(message)
            }

            override fun onSuccess(
                userId: String?,
                email: String?,
                idToken: String?,
                authCode: String?,
                authType: String?
            ) {
                super.onSuccess(userId, email, idToken, authCode, authType)
                // Loading is shown again before authorization is handed to the presenter, and
                // dismissLoading runs in the presenter callbacks. authType moves to the first
                // argument.
                showLoading("")
                (getProvider(this@PlayGameLoginActivity) as LoginPresenter).login(authType, userId, idToken, authCode, email)
            }
        })
    }

    /**
     * In no-view mode the game gets stateCode 2 on cancel, or 3 with msg otherwise, so a failure
     * "denied" gives 3/"denied". Otherwise HWLoginActivity opens and the game is not notified
     * here. Both branches call finish().
     */
    private fun finishLogin(msg: String, cancel: Boolean = false) {
        if (LoginManager.getInstance().getConfig().isNoLoginView) {
            val userHolder = QGUserHolder()
            if (cancel) {
                userHolder.stateCode = 2
            } else {
                userHolder.stateCode = 3
                userHolder.msg = msg
            }
            LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        } else {
            HWLoginActivity.startLoginActivity(this, false)
        }
        finish()
    }

    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onLoginError(msg: String) {
        dismissLoading()
        finishLogin(msg)
    }

    override fun onAutoLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    /**
     * msg is ignored, and the helper login restarts with a fresh callback.
     */
    override fun onLoginRetry(msg: String) {
        startLogin()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        var tryAuto = false
        // An empty or null stored token skips auto-login, and tryAuto keeps both paths from
        // starting together.
        if (!LoginManager.getInstance().getConfig().noAutoLogin()) {
            val lastLoginInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(lastLoginInfo.lastAuthToken)) {
                presenter.loginByToken(lastLoginInfo.lastAuthToken)
                tryAuto = true
            }
        }
        if (!tryAuto) {
            startLogin()
        }
    }

    companion object {
        /**
         * Returns the presenter as LoginActivityView; the callback casts it back to
         * LoginPresenter.
         */
        fun getProvider(activity: PlayGameLoginActivity): LoginActivityView {
            return activity.presenter
        }

        fun finishLogin(activity: PlayGameLoginActivity, msg: String, cancel: Boolean) {
            activity.finishLogin(msg, cancel);
        }

        // Logs the call before starting the activity; a null intent is ignored
        fun logAndStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        fun startLoginActivity(activity: Activity) {
            logAndStartActivity(
                activity,
                Intent(activity, PlayGameLoginActivity::class.java)
            )
        }
    }
}
