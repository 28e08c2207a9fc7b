/*
 * Wraps the email, verification-code and password fields of an inflated registration layout,
 * wiring their text watchers, clear and eye icons, and the submit and send-code buttons. Every
 * view is looked up once at construction and may be null, so each use is null-safe and a missing
 * view counts as valid input. Callers register click listeners, then read email, getPassword and
 * getVerificationCode; each returns the text when it passes the DataUtils check and otherwise
 * shows a toast and returns an empty string. The send-code button is driven from outside:
 * startCountdown disables it and counts down, while resetSendCodeButton cancels the timer and
 * re-enables it.
 */
package com.torrelia.ads

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

/**
 * The lookups run against parentView during construction, so the layout must already be inflated;
 * the activity is used only through activityRef for toasts.
 */
class RegisterFormView(private val activity: Activity?, private val parentView: View) {
    private val emailLayout: LinearLayout? = parentView.findViewById(R.id.ll_email)
    private val codeLayout: LinearLayout? = parentView.findViewById(R.id.ll_code)
    private val passwordLayout: LinearLayout? = parentView.findViewById(R.id.ll_password)
    private val emailInput: EditText? = parentView.findViewById(R.id.et_email)
    private val passwordInput: EditText? = parentView.findViewById(R.id.et_password)
    private val codeInput: EditText? = parentView.findViewById(R.id.et_code)
    private val emailClearIcon: ImageView? = parentView.findViewById(R.id.iv_email_clear)
    private val passwordClearIcon: ImageView? = parentView.findViewById(R.id.iv_password_clear)
    private val passwordEyeIcon: ImageView? = parentView.findViewById(R.id.iv_password_eye)
    private val submitButton: Button? = parentView.findViewById(R.id.btn_submit)
    private val sendCodeButton: Button? = parentView.findViewById(R.id.btn_send_code)

    /**
     * Held weakly so this form does not keep the activity reachable, which means get() may return
     * null once the activity is gone.
     */
    private val activityRef = WeakReference(activity)  // 弱引用，用于弹提示
    private var passwordVisible: Boolean = false
    /**
     * Only one timer is tracked here, and resetSendCodeButton cancels and drops it.
     */
    private var codeTimer: CountDownTimer? = null
    private var submitListener: View.OnClickListener? = null
    private var sendCodeListener: View.OnClickListener? = null

    fun setSubmitListener(listener: View.OnClickListener?) {
        submitListener = listener
    }

    fun setSendCodeListener(listener: View.OnClickListener?) {
        sendCodeListener = listener
    }

    /**
     * Runs after the property initializers declared above it, so setupInputs sees the views that
     * were already looked up.
     */
    init {
        setupInputs()
    }

    /**
     * @Description 初始化点击事件
     */
    private fun setupInputs() {
        // Both fields combine InputFilters.create() with a length cap: 20 characters for the
        // password and 50 for the email.
        passwordInput?.filters = arrayOf(
            InputFilters.create(),
            InputFilter.LengthFilter(20)
        )
        emailInput?.filters =
            arrayOf(InputFilters.create(), InputFilter.LengthFilter(50))

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The clear icon is shown exactly while the email field holds some text.
                if (emailInput?.text.toString() != "") {
                    emailClearIcon?.visibility = View.VISIBLE
                } else {
                    emailClearIcon?.visibility = View.GONE
                }
                isFormValid
            }
        })
        emailInput?.setOnClickListener { v: View -> this.ignoreClick(v) }
        emailClearIcon?.setOnClickListener { v: View -> this.clearEmail(v) }

        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // Deletes every CJK Unified Ideograph (U+4E00 to U+9FFF) from the password in
                    // place. The index only advances when nothing was removed, so for "a中b" the
                    // loop deletes at index 1, then checks "b" at that same index and leaves "ab".
                    // Editing s here fires this watcher again, but that pass finds nothing left to
                    // delete.
                    var i = 0
                    while (i < s.length) {
                        val c = s[i]
                        if (c.code in 0x4E00..0x9FFF) {
                            s.delete(i, i + 1)
                        } else {
                            i++
                        }
                    }
                }

                // The clear icon follows non-empty text, while the eye icon is only shown or
                // hidden while passwordVisible is false.
                if (passwordInput?.text.toString() != "") {
                    if (!passwordVisible) passwordEyeIcon?.visibility = View.VISIBLE
                    passwordClearIcon?.visibility = View.VISIBLE
                } else {
                    if (!passwordVisible) passwordEyeIcon?.visibility = View.GONE
                    passwordClearIcon?.visibility = View.GONE
                }
                isFormValid
            }
        })
        passwordEyeIcon?.setOnClickListener { v: View -> this.togglePasswordVisibility(v) }
        passwordClearIcon?.setOnClickListener { v: View -> this.clearPassword(v) }

        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                isFormValid
            }
        })

        submitButton?.setOnClickListener { v: View -> this.onSubmitClick(v) }

        sendCodeButton?.setOnClickListener { v: View -> this.onSendCodeClick(v) }
    }

    /**
     * @Description 清除密码
     */
    private fun clearPassword(view: View) {
        passwordInput?.setText("")
    }

    /**
     * @Description 重置按钮可用状态
     */
    fun resetSendCodeButton() {
        // Cancelling stops any pending onTick and onFinish callbacks, so a running countdown
        // cannot overwrite the restored label.
        if (codeTimer != null) {
            codeTimer!!.cancel()
            codeTimer = null
        }
        sendCodeButton?.text = getStringRes(R.string.hw_msg_email_code)
        sendCodeButton?.isEnabled = true
    }

    /**
     * @Description 校验表单输入是否有效
     */
    private val isFormValid: Boolean
        get() {
            // Each field counts as valid when its view is absent from the layout.
            val emailValid =
                emailInput == null || DataUtils.isEmail(emailInput.text.toString())
            val passwordValid =
                passwordInput == null || DataUtils.isPassword(passwordInput.text.toString())
            // && binds tighter than ||, so the code passes when the input is absent, when its
            // layout exists and is GONE (as RegisterFragment sets it when mail verification is
            // off), or when DataUtils.isCode accepts the text.
            val codeValid =
                codeInput == null || codeLayout != null && codeLayout.visibility == View.GONE || DataUtils.isCode(
                    codeInput.text.toString()
                )
            return emailValid && passwordValid && codeValid
        }

    /**
     * @Description 清除邮箱
     */
    private fun clearEmail(view: View) {
        emailInput?.setText("")
    }

    /**
     * @Description 不处理点击事件
     */
    private fun ignoreClick(view: View) {
    }

    /**
     * @Description 切换密码可见
     */
    private fun togglePasswordVisibility(view: View) {
        // Compares against the HideReturnsTransformationMethod singleton: any other method,
        // including the initial masking, switches to plain text, and otherwise the field goes back
        // to masking.
        if (passwordInput?.transformationMethod != HideReturnsTransformationMethod.getInstance()) {
            // 显示密码
            passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Puts the caret after the last character once the transformation method has been
            // swapped, then sets the icon to match the new state.
            val txt = passwordInput?.text
            if (txt != null) {
                passwordInput?.setSelection(txt.length)
            }
            passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
            val txt = passwordInput?.text
            if (txt != null) {
                passwordInput?.setSelection(txt.length)
            }
            passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    /**
     * @Description 启动倒计时
     */
    fun startCountdown(seconds: Int) {
        sendCodeButton?.isEnabled = false
        // The seconds value is converted to milliseconds with a one-second tick. The label shows
        // whole seconds through integer division, so 59400 ms remaining reads "59s".
        codeTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeButton?.text = (millisUntilFinished / 1000).toString() + "s"
            }

            // When the countdown finishes, the button gets back the same label and enabled state
            // that resetSendCodeButton sets.
            override fun onFinish() {
                sendCodeButton?.text = getStringRes(R.string.hw_msg_email_code)
                sendCodeButton?.isEnabled = true
            }
        }
        codeTimer!!.start()
    }

    /**
     * @Description 清除输入框
     */
    fun clearInputs() {
        // Clearing the fields fires their text watchers, which hide the clear and eye icons again.
        passwordInput?.setText("")
        emailInput?.setText("")
        codeInput?.setText("")
    }

    /**
     * @Description 获取邮箱输入框
     */
    fun getEmailInput(): EditText? {
        return emailInput
    }

    /**
     * @Description 获取邮箱信息
     */
    val email: String
        get() {
            // Reading this property has a side effect: an invalid address shows a toast on every
            // read, and the empty string returned tells callers to stop.
            val emailStr = emailInput?.text.toString()
            if (DataUtils.isEmail(emailStr)) {
                return emailStr
            }
            ToastHelper.show(activityRef.get(), getStringRes(R.string.hw_error_email_invalid))
            return ""
        }

    /**
     * @Description 获取密码信息
     */
    fun getPassword(): String {
        // Follows the same contract as email: it returns valid password text, or shows a toast and
        // returns an empty string.
        val passwordStr = passwordInput?.text.toString()
        if (DataUtils.isPassword(passwordStr)) {
            return passwordStr
        }
        ToastHelper.show(activityRef.get(), getStringRes(R.string.hw_error_password_invalid))
        return ""
    }

    /**
     * @Description 获取被验证码信息
     */
    fun getVerificationCode(): String {
        // A code that DataUtils.isCode accepts is returned first. Only after that check does the
        // product config switch closeBdMailVerify make the method return the fixed "000000".
        if (codeInput != null && DataUtils.isCode(codeInput.text.toString())) {
            return codeInput.text.toString()
        }

        // 关闭验证码校验
        if (SdkConfigHolder.initData().productConfig.closeBdMailVerify) return "000000"


        // Uses the empty-code message for blank input and the invalid-code message otherwise; in
        // both cases the empty return stops the caller.
        ToastHelper.show(
            activityRef.get(),
            if (codeInput != null && codeInput.text.toString().isEmpty()) getStringRes(R.string.hw_error_code_empty) else getStringRes(
                R.string.hw_error_code_invalid
            )
        )
        return ""
    }


    /**
     * @Description 获取字符串资源
     */
    private fun getStringRes(resId: Int): String {
        // Resolves strings through the SDK application's resources, so this does not depend on the
        // weakly held activity.
        return LoginManager.getInstance().application.resources.getString(resId)
    }

    /**
     * @param view
     * @Description 按钮被点击
     */
    private fun onSubmitClick(view: View) {
        // Submit is forwarded without any checks; the listener validates by calling the getters.
        submitListener?.onClick(view)
    }

    /**
     * @param view
     * @Description 验证码按钮被点击
     */
    private fun onSendCodeClick(view: View) {
        // Reading email shows the invalid-address toast by itself, so the listener only runs for a
        // valid address or when the layout has no email field.
        if (emailInput == null || DataUtils.isEmail(this.email)
        ) {
            sendCodeListener?.onClick(view)
        }
    }
}
