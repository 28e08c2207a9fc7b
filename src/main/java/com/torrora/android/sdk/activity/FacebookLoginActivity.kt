/*
 * Runs a Facebook sign-in and reports the outcome to the game through LoginManager. onCreate first
 * tries auto-login with the stored auth token through the presenter. If auto-login is turned off,
 * or the stored token or user name is empty, it starts the Facebook flow directly. When the
 * presenter calls onAutoLogin, the activity falls back to that same flow. FacebookLoginHelper
 * reports back through a LoginCallback: a platform token goes to presenter.platformLogin, whose
 * answer arrives in onLoginSuccess or onLoginFailed, while cancel and error go to
 * finishWithResult. onActivityResult passes the platform result to the helper.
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
import com.torrelia.ads.FacebookLoginHelper
import com.torrelia.ads.FacebookLoginPresenter
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginCallback

class FacebookLoginActivity : MvpBaseActivity<FacebookLoginPresenter>(), 
    FacebookLoginPresenter.FacebookLoginView {
    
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
            safeStartActivity(activity, Intent(activity, FacebookLoginActivity::class.java))
        }
    }

    /**
     * One helper per activity; this instance both holds the callback set in startFacebookLogin and
     * receives onActivityResult.
     */
    private val facebookLoginHelper = FacebookLoginHelper()

    /**
     * Register result callback and start Facebook login
     */
    private fun startFacebookLogin() {
        facebookLoginHelper.setup(object : LoginCallback() {
            override fun onSuccess(
                openId: String?,
                linkOpenId: String?,
                authToken: String?,
                signUrl: String?,
                platformType: String?
            ) {
                super.onSuccess(openId, linkOpenId, authToken, signUrl, platformType)
                // The loading view stays up while the presenter's login runs and is dismissed in
                // onLoginSuccess or onLoginFailed.
                showLoading("")
                // platformType and linkOpenId are not passed on to the presenter.
                presenter.platformLogin(openId, authToken, signUrl)
            }

            override fun onCancel(platformType: String) {
                super.onCancel(platformType)
                finishWithResult("cancel", true)
                finish()
            }

            override fun onError(platformType: String, msg: String) {
                super.onError(platformType, msg)
                finishWithResult(msg, false)
                finish()
            }
        })
        facebookLoginHelper.login(this)
    }

    /**
     * Finish login flow
     * 
     * @param msg Message from platform
     * @param isCancel Whether login was cancelled
     */
    private fun finishWithResult(msg: String, isCancel: Boolean) {
        // Without the SDK login view, the game gets a QGUserHolder directly: state 2 for cancel,
        // or state 3 with the message for failure. Otherwise the SDK login screen opens and the
        // game is not notified here.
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

    override fun createPresenter(): FacebookLoginPresenter {
        return FacebookLoginPresenter(this)
    }

    override fun onAutoLogin(msg: String) {
        startFacebookLogin()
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
        val lastLogInfo = LastLoginRepository.getLastLoginInfo()
        // Auto-login needs the setting enabled and a non-empty stored token before the user name
        // is checked below.
        if (!LoginManager.getInstance().getConfig().noAutoLogin() && lastLogInfo.getLastAuthToken().isNotEmpty()) {
            val openId = lastLogInfo.getLastUserName()
            val authToken = lastLogInfo.getLastAuthToken()
            // Both values must be non-empty. For example, a stored token with an empty user name
            // skips auto-login and falls through to the Facebook flow.
            if (!(TextUtils.isEmpty(openId) || TextUtils.isEmpty(authToken))) {
                presenter.autoLogin(lastLogInfo.getLastAuthToken())
                return
            }
        }
        startFacebookLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clears the loading shown in onCreate before the helper handles the result.
        dismissLoading()
        facebookLoginHelper.onActivityResult(requestCode, resultCode, data)
    }
}
