/*
 * Collects an email, a verification code and a password through a RegisterFormView, and asks
 * BindEmailPresenter to bind the email to the account. The outcome comes back through the View
 * callbacks. Each user action shows a loading indicator before calling the presenter, and every
 * callback (onCodeSent, onSendCodeError, onBindSuccess, onBindError) dismisses it first. initViews
 * builds the form view after setContentView, so it must run in onCreate before any click can reach
 * the handlers. A successful bind records the bound state in SdkConfigHolder and finishes with an
 * OK result; a failure goes to the bind-failed listener and is shown to the user.
 */
package com.torrora.android.sdk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.shared.ads.BindEmailPresenter
import com.shared.ads.DialogHelper
import com.torrelia.ads.RegisterFormView
import com.shared.ads.ResultDialog
import com.torrelia.ads.SdkCallbackHolder
import com.torrelia.ads.SdkConfigHolder
import com.shared.ads.SdkError
import com.torrelia.ads.SingleClickListener
import com.torrelia.ads.ToastHelper

/**
 * 绑定邮箱的Activity
 */
class BindEmailActivity : MvpBaseActivity<BindEmailPresenter>(), BindEmailPresenter.View {

    /**
     * Created in initViews and stays null until onCreate has set the layout, which is why every
     * access goes through a safe call.
     */
    private var inputForm: RegisterFormView? = null

    private fun onSendCodeClicked(view: View) {
        sendVerifyCode()
    }

    private fun onExitClicked(view: View) {
        finishWithFail()
    }

    /**
     * TextUtils.isEmpty treats both null and empty as empty, so the method returns silently on
     * either, and the non-null assertion below cannot fail.
     */
    private fun sendVerifyCode() {
        val email = inputForm?.email
        if (TextUtils.isEmpty(email)) {
            return
        }
        showLoading("")
        presenter.sendCode(email!!, 2)
    }

    private fun initViews() {
        inputForm = RegisterFormView(this, window.decorView)

        //判断是否关闭邮箱验证,关闭了则隐藏验证码输入
        val llCode = findViewById<View>(R.id.ll_code)
        // When the product config turns off bind-mail verification, the code row is hidden. The
        // email field's forward focus then jumps straight to the password, so forward navigation
        // does not land on the hidden field.
        if (SdkConfigHolder.initData().productConfig.closeBdMailVerify) {
            llCode.visibility = View.GONE
            findViewById<View>(R.id.et_email).nextFocusForwardId = R.id.et_password
        }

        inputForm?.setSubmitListener(SingleClickListener(View.OnClickListener { onBindClicked(it) }))
        inputForm?.setSendCodeListener(SingleClickListener(View.OnClickListener { onSendCodeClicked(it) }))
        findViewById<View>(R.id.ib_exit).setOnClickListener { onExitClicked(it) }
    }

    /**
     * Checks email, then code, then password, and stops silently at the first empty one without
     * any message. Only when all three are present does it show the committing message and call
     * the presenter.
     */
    private fun onBindClicked(view: View) {
        val email = inputForm?.email
        if (TextUtils.isEmpty(email)) {
            return
        }
        val code = inputForm?.getVerificationCode()
        if (TextUtils.isEmpty(code)) {
            return
        }
        val password = inputForm?.getPassword()
        if (TextUtils.isEmpty(password)) {
            return
        }
        showLoading(getString(R.string.hw_msg_committing))
        presenter.bindEmail(email!!, code!!, password!!)
    }

    /**
     * The failure reaches the bind-failed listener before any UI is shown. Code 40045 gets a
     * dialog built from fixed string resources, and every other code shows the error message as a
     * toast. Exceptions from the listener or the UI are caught and printed, so a failing callback
     * cannot crash the activity.
     */
    override fun onBindError(error: SdkError) {
        dismissLoading()
        try {
            SdkCallbackHolder.bindFailedListener?.onFailed(error.code, error.message)
            when (error.code) {
                40045 -> {
                    DialogHelper.show(
                        this,
                        getString(R.string.hw_dialog_warm),
                        getString(R.string.hw_accountCenter_email_band),
                        null
                    )
                }
                else -> {
                    ToastHelper.show(this, error.message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindSuccess() {
        dismissLoading()
        ToastHelper.show(this, getString(R.string.sdk_bind_success))
        // The finally block finishes the activity with an OK result even if storing the bound flag
        // throws.
        try {
            SdkConfigHolder.setEmailBound(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            //无论成功与否都结束
            finishWithOK()
        }
    }


    override fun onCodeSent() {
        dismissLoading()
        // Starts the send-code button countdown before showing the success dialog; onSendCodeError
        // instead resets the button so the user can retry.
        inputForm?.startCountdown(60)
        val dialog = ResultDialog.create()
        dialog.show(supportFragmentManager, getString(R.string.hw_msg_send_code_successful))
    }

    override fun onSendCodeError(error: String) {
        dismissLoading()
        try {
            ToastHelper.show(this, error)
            inputForm?.resetSendCodeButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_bind_email)
        initViews()
    }

    companion object {
        private const val REQUEST_BIND = 507

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, BindEmailActivity::class.java)
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            // REQUEST_BIND is the request code the caller's onActivityResult sees; the result
            // itself is set by finishWithOK or finishWithFail.
            activity.startActivityForResult(intent, REQUEST_BIND)
        }
    }

    override fun createPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }

}
