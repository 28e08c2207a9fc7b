/*
 * Runs one sign-in attempt through a LineLoginHelper. On create it shows loading, tries auto-login
 * with a stored non-empty token when config allows, and otherwise calls the helper's login.
 * Login11AuthListener feeds cancel, failure and authorization back through the companion methods,
 * and the presenter answers through the LoginView callbacks. Success, error and cancel all finish
 * the activity, while a retry calls login again on the same helper.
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
import com.torrelia.ads.LineLoginHelper
import com.torrelia.ads.LoginActivityView
import com.torrelia.ads.LoginPresenter

class Login11Activity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {

    /**
     * Created lazily. setup binds this activity and its listener once, before the first login
     * call, and never runs on a run that only auto-logs in.
     */
    private val loginHelperLazy = lazy {
        LineLoginHelper().apply {
            setup(this@Login11Activity, Login11AuthListener(this@Login11Activity));
        }
    }

    private val loginHelper by loginHelperLazy

    /**
     * No-view mode notifies the game with stateCode 2 on cancel, or 3 plus msg otherwise. Without
     * it, HWLoginActivity is started and the game is not told here. finish() runs on both
     * branches.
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
     * Reuses the helper that is already set up; msg is unused.
     */
    override fun onLoginRetry(msg: String) {
        loginHelper.login(this)
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        var tryAuto = false
        // Auto-login is tried only if config allows it and the stored token is neither null nor
        // empty. tryAuto then keeps the helper login from also starting.
        if (!LoginManager.getInstance().getConfig().noAutoLogin()) {
            val lastLoginInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(lastLoginInfo.lastAuthToken)) {
                presenter.loginByToken(lastLoginInfo.lastAuthToken)
                tryAuto = true
            }
        }
        if (!tryAuto) {
            loginHelper.login(this)
        }
    }

    companion object {
        fun getProvider(activity: Login11Activity): LoginActivityView {
            return activity.presenter
        }

        fun finishLogin(activity: Login11Activity, msg: String, cancel: Boolean) {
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
                Intent(activity, Login11Activity::class.java)
            )
        }
    }
}
