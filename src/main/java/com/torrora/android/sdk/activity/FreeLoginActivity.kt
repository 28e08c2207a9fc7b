/*
 * Logs the player in without a platform account. It tries auto-login with the last stored auth
 * token and falls back to guest login. Each start, success and failure is recorded with
 * LoginTracker, and results reach the game as a QGUserHolder through LoginManager. The presenter
 * answers through the FreeLoginView callbacks. onAutoLogin records an auto-login failure and
 * starts a guest login, so a stored token that does not log in still leads to a guest attempt.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.FreeLoginPresenter
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginTracker

class FreeLoginActivity : MvpBaseActivity<FreeLoginPresenter>(), FreeLoginPresenter.FreeLoginView {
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
        safeStartActivity(activity, Intent(activity, FreeLoginActivity::class.java))
    }
  }

  override fun createPresenter(): FreeLoginPresenter {
    return FreeLoginPresenter(this)
  }

  /**
   * Success here is recorded as an auto-login success.
   */
  override fun onLoginSuccess() {
    dismissLoading()
    LoginTracker.trackAutoLoginSuccess()
    val userHolder = QGUserHolder()
    userHolder.setStateCode(1)
    LoginManager.getInstance().loginFinishNotifyGame(userHolder)
    finish()
  }

    /**
     * Recorded as a guest-login success and reported as state 1, the same as onLoginSuccess.
     */
    override fun onLoginCancel() {
        dismissLoading()
        LoginTracker.trackGuestLoginSuccess()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(1)
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onLoginFailed(msg: String) {
        dismissLoading()
        LoginTracker.trackGuestLoginFailed(msg)
        // Without the SDK login view, the game gets state 3 and the message. Otherwise the SDK
        // login screen opens and the game is not notified here.
        if (LoginManager.getInstance().getConfig().isNoLoginView) {
            val userHolder = QGUserHolder()
            userHolder.setStateCode(3)
            userHolder.setMsg(msg)
            LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        } else {
            HWLoginActivity.startLoginActivity(this, false)
        }
        finish()
    }

    /**
     * The auto-login failure is recorded before the guest start, so the tracker sees the two
     * events in that order.
     */
    override fun onAutoLogin(msg: String) {
        LoginTracker.trackAutoLoginFailed(msg)
        LoginTracker.trackGuestLoginStart()
        presenter.guestLogin()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        Log.d("GSFreeLoginActivity", "onCreate")
        showLoading("")
        // Auto-login runs only when the setting allows it and a token is stored. Unlike
        // FacebookLoginActivity, the stored user name is not checked.
        if (!LoginManager.getInstance().getConfig().noAutoLogin()) {
            val lastLogInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(lastLogInfo.getLastAuthToken())) {
                Log.d("GSFreeLoginActivity", "auto login")
                LoginTracker.trackAutoLoginStart()
                presenter.autoLogin(lastLogInfo.getLastAuthToken())
                return
            }
        }
        // Reached when auto-login is turned off or no token is stored.
        Log.d("GSFreeLoginActivity", "guest login")
        LoginTracker.trackGuestLoginStart()
        presenter.guestLogin()

    }
}
