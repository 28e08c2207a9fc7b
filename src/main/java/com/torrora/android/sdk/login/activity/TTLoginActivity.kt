/*
 * Runs one sign-in channel for the SDK and reports the outcome to the game through LoginManager.
 * onCreate either tries a stored auth token through the presenter or hands off to LoginRouter. The
 * presenter later calls back one of the LoginView methods, and a result under request code 1024
 * becomes a presenter login call, a cancel or a failure. Every ending path calls finish, after
 * either notifying the game or reopening HWLoginActivity.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.innerbean.LastLoginInfo
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginPresenter
import com.torrelia.ads.TiktokLoginHelper

class TTLoginActivity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading indicator shown here stays up until a success, a failure or an activity
        // result dismisses it.
        showLoading("")
        // 有上次登录的token时直接进行token自动登录
        if (LoginManager.getInstance().getConfig().noAutoLogin()) {
            TiktokLoginHelper.login(this@TTLoginActivity)
        } else {
            val info: LastLoginInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(info.lastAuthToken)) {
                presenter.loginByToken(info.lastAuthToken)
            } else {
                TiktokLoginHelper.login(this@TTLoginActivity)
            }
        }
    }

    private fun finishLogin(msg: String, isCancel: Boolean) {
        // With no SDK login view configured, the game receives state code 2 on cancel, or 3 plus
        // the message on failure. Otherwise the user is sent back to HWLoginActivity to pick
        // another method.
        if (LoginManager.getInstance().getConfig().isNoLoginView) {
            // 处理直接渠道登录
            val userHolder = QGUserHolder()
            if (isCancel) {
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

    override fun onLoginFailed(msg: String) {
        dismissLoading()
        finishLogin(msg, false)
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * Handled the same as onLoginSuccess: state code 1 goes to the game and the activity closes.
     */
    override fun onTokenLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onTokenLoginFailed(msg: String) {
        // A rejected stored token falls through to a fresh interactive login instead of reporting
        // a failure.
        TiktokLoginHelper.login(this@TTLoginActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        // Results under any other request code are ignored, once the loading indicator is
        // dismissed.
        if (requestCode == 1024) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Both extras are read null-safely, so a missing intent passes nulls to the
                    // presenter.
                    val authToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d("GSTTLoginAct", "tiktok login success")
                    // Loading is shown again for the server login because dismissLoading above
                    // already removed it.
                    showLoading("")
                    presenter.login(
                        "27",
                        "null",
                        "",
                        authToken,
                        codeVerifier
                    )
                }

                Activity.RESULT_CANCELED -> {
                    finishLogin("cancel", true)
                }

                else -> {
                    // A result that is neither OK nor cancel carries its reason in the "error"
                    // extra, and the message defaults to empty.
                    var message = ""
                    if (data != null) {
                        message = data.getStringExtra("error") ?: ""
                    }
                    finishLogin(message, false)
                }
            }
        }
    }

    companion object {
        /**
         * Logs a fixed trace line, then starts the intent; a null intent does nothing.
         */
        fun safedkStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        /**
         * Launches this activity with an explicit intent.
         */
        fun start(activity: Activity) {
            safedkStartActivity(activity, Intent(activity, TTLoginActivity::class.java))
        }
    }
}
