/*
 * Hosts the email registration screen. It inflates the layout, shows or hides the
 * verification-code, agreement and referral sections based on SDK configuration, and passes field
 * handling to a RegisterFormView. If the host context implements RegisterListener, it receives the
 * code request and the final registration through a weak reference. Code-send results arrive as
 * SendCodeEvent on the main thread and drive the form's countdown.
 */
package com.torrelia.ads

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class RegisterFragment : BaseFragment() {
    private lateinit var parentView: View
    private var agreeCheckBox: CheckBox? = null
    private var referralLayout: LinearLayout? = null
    private var referralInput: EditText? = null
    /**
     * Stays null when the host is not a RegisterListener; in that case send-code and register
     * clicks finish without calling anything.
     */
    private var listenerRef: WeakReference<RegisterListener?>? = null
    /**
     * Mirrors the stored AgreementStore value, so the store is written only when the checkbox
     * actually changes.
     */
    private var agreementSaved = false
    private var form: RegisterFormView?=null

    /**
     * 是否重置账号密码
     */
    private var resetPending = true

    /**
     * Passing true makes the next onStart clear all form inputs once.
     */
    fun setResetPending(pending: Boolean) {
        this.resetPending = pending
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept as a weak reference so this fragment does not keep its host reachable.
        if (context is RegisterListener) {
            this.listenerRef = WeakReference(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)
        EventTracker.track()
        // initViews must run before bindListeners. The checkbox only gets its change listener
        // afterwards, so the setChecked calls made during setup are not written back to
        // AgreementStore.
        initViews()
        bindListeners()
        return parentView
    }

    private fun initViews() {
        agreeCheckBox = parentView.findViewById(R.id.cb_agree)
        referralInput = parentView.findViewById(R.id.et_referral_code)
        referralLayout = parentView.findViewById(R.id.ll_referral_code)
        val userAgreementText = parentView.findViewById<TextView>(R.id.tv_user_agreement)
        val codeLayout = parentView.findViewById<LinearLayout>(R.id.ll_code)

        // 邮箱验证码
        if (SdkConfigHolder.initData().productConfig.regMailVerify) {
            // The form's validity check treats the code as valid while this layout is GONE, so
            // this visibility also turns code validation there on or off.
            codeLayout?.visibility = View.VISIBLE
        } else {
            codeLayout?.visibility = View.GONE
        }

        // 初始化协议
        agreementSaved = AgreementStore.isAgreed(requireContext())
        agreeCheckBox?.setChecked(agreementSaved)
        // When the SDK config shows the service and privacy policy elsewhere, the checkbox and its
        // text are hidden and the box is forced to checked, so the agreement check in
        // onRegisterClick always passes.
        if (LoginManager.getInstance().config.showServicesAndPrivacyPolicy() || LoginManager.getInstance()
                .config.showLoginServicesAndPrivacyPolicy()
        ) {
            agreeCheckBox?.setVisibility(View.GONE)
            userAgreementText?.setVisibility(View.GONE)
            agreeCheckBox?.setChecked(true)
        } else {
            AgreementLinker.link(requireActivity(), userAgreementText)
        }

        // init form
        form =
            RegisterFormView(requireActivity(), parentView)
        form?.setSendCodeListener { v: View -> this.onSendCode(v) }
        form?.setSubmitListener { v: View -> this.onRegisterClick(v) }

        //邀请码开关
        val register = SdkConfigHolder.initData()?.productConfig?.regInvite
        // The referral row is shown only when regInvite exists and isOpen is true; onRegisterClick
        // uses the same test when reading its text.
        if (register != null && register.isOpen) {
            referralLayout?.visibility = View.VISIBLE
        } else {
            referralLayout?.visibility = View.GONE
        }
        val logo = parentView.findViewById<View>(R.id.iv_login_logo)
        val title = parentView.findViewById<View>(R.id.tv_title)
        // showLogo shows exactly one of the logo or the title.
        logo?.visibility = if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        title?.visibility = if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE
    }

    private fun bindListeners() {
        val closeButton = parentView.findViewById<View>(R.id.ib_exit)
        closeButton?.setOnClickListener { v: View -> this.onBackClick(v) }

        agreeCheckBox?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            this.onAgreeChanged(
                buttonView,
                isChecked
            )
        }
    }

    private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The store is written only when the checked state differs from the last known value.
        if (agreementSaved != isChecked) {
            agreementSaved = isChecked
            AgreementStore.setAgreed(requireContext(), isChecked)
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }


    override fun onStart() {
        super.onStart()
        // 重置账号密码
        if (resetPending) {
            form?.clearInputs()
            resetPending = false
        }
    }

    /**
     * 注册验证码发送结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(event: SendCodeEvent) {
        Log.d("GSRegisterFragment", "onSendEmailCodeResult: " + event.action)
        // Success starts a 60-second countdown on the send button, failure cancels any timer and
        // re-enables the button, and any other status is ignored.
        when (event.action) {
            "send_code.success" -> form?.startCountdown(60)
            "send_code.failed" -> form?.resetSendCodeButton()
        }
    }

    private fun onSendCode(view: View) {
        // form.email shows a toast and returns an empty string for an invalid address, which
        // isNullOrBlank then catches; a null form also stops here.
        val email = form?.email
        if (email.isNullOrBlank()) return
        listenerRef?.get()?.requestEmailCode(
            email,
            1
        )

    }

    private fun onRegisterClick(view: View) {
        // Each getter below shows its own toast on failure, so the checks stop at the first
        // invalid field and only that field's message appears.
        if (agreeCheckBox == null || !agreeCheckBox!!.isChecked) {
            ToastHelper.show(
                activity,
                getString(R.string.sdk_agreement_content3)
            )
            return
        }

        val emailStr: String? = form?.email
        if (emailStr.isNullOrEmpty()) {
            return
        }

        val passwordStr: String? = form?.getPassword()
        if (passwordStr.isNullOrEmpty()) {
            return
        }

        // codeStr stays null when mail verification is off and is passed to register as null.
        var codeStr: String? = null
        if (SdkConfigHolder.initData().productConfig.regMailVerify) {
            codeStr = form?.getVerificationCode()
            if (codeStr.isNullOrEmpty()) {
                return
            }
        }

        val register = SdkConfigHolder.initData()?.productConfig?.regInvite
        // When the invite switch is closed, an empty string is sent instead of the referral
        // field's text.
        val referralStr: String? = if (register != null && register.isOpen) {
            referralInput?.text.toString()
        } else {
            ""
        }
        listenerRef?.get()?.register(emailStr, passwordStr, codeStr)
    }

    companion object Factory {
        /**
         * Returns a new fragment with resetPending set to true and no arguments.
         */
        fun create(): RegisterFragment {
            return RegisterFragment()
        }
    }
}
