/*
 * Lets the user change the password by typing the old and the new one; both are checked locally
 * before ChangePasswordPresenter is asked to submit them. The two password fields work the same
 * way: an eye icon toggles between shown and masked text, and input filters block Chinese
 * characters and cap the length at 20. On success the presenter calls onPasswordChanged, which
 * shows a result dialog; dismissing that dialog closes the screen and logs the user out through
 * QuickGameManager. On failure the message is shown as a toast. initViews binds every field by id, so it
 * must run after setContentView in onCreate.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger
import com.shared.ads.ChangePasswordPresenter
import com.torrelia.ads.InputFilters
import com.torrelia.ads.InputValidator
import com.shared.ads.ResultDialog
import com.torrelia.ads.ToastHelper

/**
 * 更改密码的Activity
 */
class ChangePwdActivity : MvpBaseActivity<ChangePasswordPresenter>(), ChangePasswordPresenter.View {

    private var oldPasswordEdit: EditText? = null

    private var oldEyeIcon:ImageView? =null

    private var newPasswordEdit: EditText? = null

    private var newEyeIcon:ImageView? = null

    private var submitButton: TextView? = null

    /**
     * Any transformation method other than HideReturnsTransformationMethod, including the default
     * password mask, counts as hidden, so the first tap reveals the text. After either swap, the
     * cursor is placed at the end of the current text, or at 0 when there is no text.
     */
    private fun onToggleOldPasswordClicked(view: View){
        if (oldPasswordEdit?.transformationMethod != HideReturnsTransformationMethod.getInstance()){
            oldPasswordEdit?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            oldPasswordEdit?.setSelection(oldPasswordEdit?.text?.length?:0)
            oldEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        }else{
            oldPasswordEdit?.transformationMethod = PasswordTransformationMethod.getInstance()
            oldPasswordEdit?.setSelection(oldPasswordEdit?.text?.length?:0)
            oldEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    /**
     * Same toggle as for the old password, applied to the new-password field and its own eye icon.
     */
    private fun onToggleNewPasswordClicked(view: View){
        if (newPasswordEdit?.transformationMethod != HideReturnsTransformationMethod.getInstance()){
            newPasswordEdit?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            newPasswordEdit?.setSelection(newPasswordEdit?.text?.length?:0)
            newEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        }else{
            newPasswordEdit?.transformationMethod = PasswordTransformationMethod.getInstance()
            newPasswordEdit?.setSelection(newPasswordEdit?.text?.length?:0)
            newEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter(this)
    }

    /**
     * Both strings come from toString on the fields' text. If either password fails
     * InputValidator, the invalid-password toast is shown and nothing else is checked. A pair that
     * passes validation but is identical, such as the same text typed in both fields, stops at the
     * second check. In both cases no request is sent and no loading is shown.
     */
    private fun onSubmitClicked(view: View) {
        val newPassword = newPasswordEdit?.text.toString()

        val oldPassword = oldPasswordEdit?.text.toString()
        if (!InputValidator.isValidPassword(oldPassword) || !InputValidator.isValidPassword(newPassword)) {
            ToastHelper.show(this, R.string.hw_error_password_invalid)
            return
        }
        if (newPassword == oldPassword){
            ToastHelper.show(this,R.string.hw_changePassword_can_not_equal)
            return
        }
        showLoading("")
        presenter.changePassword(oldPassword, newPassword)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Logout runs only when the dialog is dismissed, after finish(), so the user sees the
     * confirmation before the session ends. The explicit this@ChangePwdActivity is needed because
     * inside the anonymous Callback a plain this refers to the callback object.
     */
    override fun onPasswordChanged() {
        dismissLoading()
        val dialog = ResultDialog.create()
        dialog.show(supportFragmentManager,getString(R.string.qg_str_success), object : ResultDialog.Callback{
            override fun onDismiss() {
                this@ChangePwdActivity.finish()
                QuickGameManager.getInstance().logout(this@ChangePwdActivity)
            }
        })
    }

    override fun onPasswordError(msg: String) {
        dismissLoading()
        ToastHelper.show(this, msg)
    }

    fun initViews() {
        newPasswordEdit = findViewById(R.id.et_new_pw)
        oldPasswordEdit = findViewById(R.id.et_old_pw)
        submitButton = findViewById(R.id.bt_submit)
        newEyeIcon =findViewById(R.id.iv_password_eye_new)
        oldEyeIcon = findViewById(R.id.iv_password_eye_old)
        newEyeIcon?.setOnClickListener(::onToggleNewPasswordClicked)
        oldEyeIcon?.setOnClickListener(::onToggleOldPasswordClicked)
        submitButton?.isClickable = false
        submitButton?.setOnClickListener(::onSubmitClicked)
        // Filters run in array order, so each keystroke passes the no-Chinese filter before the
        // 20-character length cap.
        newPasswordEdit?.filters = arrayOf(InputFilters.noChineseFilter(), InputFilter.LengthFilter(20))
        oldPasswordEdit?.filters = arrayOf(InputFilters.noChineseFilter(), InputFilter.LengthFilter(20))
        findViewById<View>(R.id.ib_exit)?.setOnClickListener { onBackClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_changepassword)
        initViews()
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, ChangePwdActivity::class.java)
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // Started without a request code, so the caller gets no result back; a success shows
            // up only as the logout after the dialog.
            activity.startActivity(intent)
        }
    }
}
