/*
 * Runs the same flow as the other channel activity: optional token auto-login first, then
 * VKLoginHelper for interactive sign-in. A result under request code 1211 is forwarded to the
 * presenter. Success paths report state code 1 to the game, while cancel and failure go through
 * finishLogin, which either notifies the game or reopens HWLoginActivity. Every ending path closes
 * the activity.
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
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.safedk.android.utils.Logger
import com.torrelia.ads.LastLoginRepository
import com.torrelia.ads.LoginPresenter

class VKLoginActivity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        // 有上次登录的token时直接进行token自动登录
        if (LoginManager.getInstance().getConfig().noAutoLogin()) {
            VKLoginHelper.startLogin(this@VKLoginActivity)
        } else {
            val info: LastLoginInfo = LastLoginRepository.getLastLoginInfo()
            if (!TextUtils.isEmpty(info.lastAuthToken)) {
                presenter.loginByToken(info.lastAuthToken)
                // The early return leaves the loading indicator up while the presenter checks the
                // token.
                return
            } else {
                VKLoginHelper.startLogin(this@VKLoginActivity)
            }
        }
    }

    private fun finishLogin(msg: String, isCancel: Boolean) {
        // Cancel sends state code 2 and failure sends 3 with the message, but only when no SDK
        // login view is configured. Otherwise the user goes back to HWLoginActivity.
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
     * Mirrors onLoginSuccess: state code 1 goes to the game, then the activity finishes.
     */
    override fun onTokenLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        LoginManager.getInstance().loginFinishNotifyGame(userHolder)
        finish()
    }

    override fun onTokenLoginFailed(msg: String) {
        // A rejected token restarts interactive sign-in instead of reporting an error.
        VKLoginHelper.startLogin(this@VKLoginActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results under other request codes are ignored.
        if (requestCode == 1211) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The uid extra defaults to -1 when the intent lacks it.
                    val userId = data?.getLongExtra("uid", -1L)
                    val accessToken = data?.getStringExtra("token")
                    Log.d("GSVKLoginAct", "vk login success uid=$userId")
                    presenter.login("14", userId.toString(), "", accessToken, "")
                }

                Activity.RESULT_CANCELED -> {
                    finishLogin("cancel", true)
                }

                else -> {
                    // With no intent or no "error" extra, the failure message is empty.
                    val message = data?.getStringExtra("error") ?: ""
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
            safedkStartActivity(activity, Intent(activity, VKLoginActivity::class.java))
        }
    }
}
