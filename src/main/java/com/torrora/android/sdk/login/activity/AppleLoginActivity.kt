/*
 * Runs one sign-in attempt as a short-lived screen. On create it shows loading, then either asks
 * the presenter to auto-login with the last stored auth token or starts the helper's interactive
 * login. The helper reports to AppleLoginAuthListener, which reaches back through the companion's
 * getProvider and finishLogin to pass authorization data to the presenter or to end the attempt.
 * The presenter answers through the LoginView callbacks below. Success, error and cancel paths all
 * end in finish(), while a retry restarts the helper login.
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
import com.torrelia.ads.AppleLoginHelper
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginActivityView
import com.torrelia.ads.LoginPresenter

class AppleLoginActivity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {

    /**
     * Built on first access, so a run that ends on the auto-login path never creates the helper or
     * binds the listener.
     */
    private val loginHelperLazy = lazy {
        AppleLoginHelper().apply {
            setup(AppleLoginAuthListener(this@AppleLoginActivity))
        }
    }

    private val loginHelper by loginHelperLazy

    private fun startLogin() {
        loginHelper.login(this)
    }

    /**
     * With isNoLoginView the game is told directly: cancel gives stateCode 2 with no msg, and
     * otherwise stateCode 3 carries msg, so a failure "timeout" arrives as 3/"timeout". Without it
     * the game is not notified here and HWLoginActivity is started instead. The activity finishes
     * either way.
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

    /**
     * Presenter errors never count as cancel, so in no-view mode they reach the game as stateCode
     * 3.
     */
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
     * msg is ignored, and loading is not dismissed before the helper login restarts.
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
        // TextUtils.isEmpty is true for both null and "", so a missing token falls through to
        // interactive login.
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
         * Hands the presenter to the listener typed as LoginActivityView; callers cast it back to
         * LoginPresenter.
         */
        fun getProvider(activity: AppleLoginActivity): LoginActivityView {
            return activity.presenter
        }

        fun finishLogin(activity: AppleLoginActivity, msg: String, cancel: Boolean) {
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

        @JvmStatic
        fun startLoginActivity(activity: Activity) {
            logAndStartActivity(
                activity,
                Intent(activity, AppleLoginActivity::class.java)
            )
        }
    }
}
