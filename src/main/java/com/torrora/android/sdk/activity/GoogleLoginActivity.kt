/*
 * Runs a Google sign-in and reports the outcome to the game through LoginManager. onCreate tries
 * auto-login through the presenter when it is enabled and an auth token is stored. Otherwise it
 * starts the Google flow, and onAutoLogin falls back to that same flow. GoogleLoginHelper reports
 * through a LoginCallback: a platform token goes to presenter.platformLogin, whose answer arrives
 * in onLoginSuccess or onLoginFailed, while cancel and error go to finishWithResult. The helper is
 * used through static calls, and onActivityResult passes it this activity together with the raw
 * result.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.GoogleLoginHelper
import com.torrelia.ads.GoogleLoginPresenter
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginCallback

class GoogleLoginActivity : MvpBaseActivity<GoogleLoginPresenter>(), GoogleLoginPresenter.GoogleLoginView {

    companion object {

        // SafeDK wrapper around startActivity: logs the call and skips a null intent
        fun safeStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        fun launch(activity: Activity) {
            safeStartActivity(activity, Intent(activity, GoogleLoginActivity::class.java))
        }
    }

    /**
     * Start Google login with a result callback
     */
    private fun startGoogleLogin() {
        // No helper instance is kept. The callback is handed over with the call, and the result
        // arrives later through the static onActivityResult.
        GoogleLoginHelper.login(this, object : LoginCallback() {
            override fun onSuccess(
                openId: String?,
                linkOpenId: String?,
                authToken: String?,
                signUrl: String?,
                platformType: String?
            ) {
                super.onSuccess(openId, linkOpenId, authToken, signUrl, platformType)
                // Loading stays up until onLoginSuccess or onLoginFailed dismisses it.
                showLoading("")
                presenter.platformLogin(openId, authToken, signUrl)
            }

            override fun onCancel(platformType: String) {
                super.onCancel(platformType)
                // finishWithResult closes the activity itself, so this handler and onError need no
                // finish of their own.
                finishWithResult("cancel", true)
            }

            override fun onError(platformType: String, msg: String) {
                super.onError(platformType, msg)
                finishWithResult(msg, false)
            }
        })
    }

    /**
     * Finish login flow
     *
     * @param msg Message from platform
     * @param isCancel Whether login was cancelled
     */
    private fun finishWithResult(msg: String, isCancel: Boolean) {
        // Without the SDK login view, the game gets state 2 for cancel, or state 3 with the
        // message for failure. Otherwise the SDK login screen opens and the game is not notified
        // here.
        if (LoginManager.getInstance().getConfig().isNoLoginView) {
            val userHolder = QGUserHolder()
            if (isCancel) {
                userHolder.setStateCode(2)
            } else {
                userHolder.setStateCode(3)
                userHolder.setMsg(msg)
            }
            LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        } else {
            HWLoginActivity.startLoginActivity(this, false)
        }
        finish()
    }

    override fun createPresenter(): GoogleLoginPresenter {
        return GoogleLoginPresenter(this)
    }

    override fun onAutoLogin(msg: String) {
        startGoogleLogin()
    }

    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(1)
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onLoginCancel() {
        dismissLoading()
        val userHolder = QGUserHolder()
        // Reports state 1, the same code onLoginSuccess sends.
        userHolder.setStateCode(1)
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onLoginFailed(msg: String) {
        dismissLoading()
        finishWithResult(msg, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        // Only the stored token is checked. An empty or missing token skips auto-login and starts
        // the Google flow.
        if (!LoginManager.getInstance().getConfig().noAutoLogin()) {
            val lastLogInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(lastLogInfo.getLastAuthToken())) {
                presenter.autoLogin(lastLogInfo.getLastAuthToken())
                return
            }
        }
        startGoogleLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clears the loading shown in onCreate before the helper handles the result.
        dismissLoading()
        GoogleLoginHelper.onActivityResult(this, requestCode, resultCode, data)
    }
}
