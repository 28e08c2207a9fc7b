/*
 * Shows the email and password login page, with a terms-agreement checkbox that gates every action
 * on it. onCreateView inflates the layout, binds the views and backgrounds, attaches listeners and
 * then sets up the agreement row. The login, register, forgot-password and guest clicks all call
 * checkAgreement first and stop when it returns true. A submitted login disables the login button.
 * A login-failed event, delivered on the main thread, makes the button clickable again.
 */
package com.torrelia.ads

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.http.bean.InitData

/**
 * 邮件登陆页面
 */
class EmailLoginFragment : BaseLoginFragment(), View.OnClickListener {
    /**
     * Wraps the email and password inputs of the inflated view. onLoginClick reads its email and
     * password, and onStop dismisses its history popup.
     */
    private var credentialsHelper: AccountInputView? = null

    private var logoView: ImageView? = null
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null
    private var clauseView: TextView? = null
    private var loginButton: TextView? = null

    private var passwordLayout: LinearLayout? = null
    private var forgotView: TextView? = null
    private var registerView: TextView? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var titleView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_email_login, container, false)
        bindViews(view)
        bindClickListeners()
        setupAgreement()
        return view
    }

    private fun setupAgreement() {
        EventTracker.track()

        // When the agreement row is hidden, the checkbox is forced to checked, so checkAgreement
        // never blocks anything. When the row is shown, the checkbox starts from the value read
        // from AgreementStore.
        if (LoginManager.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementLinker.link(requireActivity(), clauseView)
            agreeCheckBox?.isChecked = AgreementStore.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached after the initial isChecked is set, so that value is not
        // written back to AgreementStore. Only changes made by the user are stored.
        agreeCheckBox?.setOnCheckedChangeListener { cb, isChecked -> onAgreeChanged(cb, isChecked) }
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        // Closes the account history popup when the page stops, so it does not stay open over a
        // page that is no longer visible.
        credentialsHelper?.dismissHistoryPopup()
        super.onStop()
    }

    /**
     * Runs on the main thread because it touches a view. Only "action.login_failed" re-enables the
     * button that onLoginClick disabled, and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SendCodeEvent) {
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    private fun bindViews(view: View) {
        credentialsHelper = AccountInputView(requireActivity(), view)
        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)

        forgotView = view.findViewById(R.id.tv_forgot)
        registerView = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)
        passwordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)

        clauseView = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        // The exit button takes the same path as the back action and pops the back stack.
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onExitClick(it) }
        // 加载背景图片
        val id = resources.getIdentifier(
            "bg_login_hw",
            "drawable",
            requireActivity().packageName
        )
        // getIdentifier returns 0 when the app package has no drawable with that name. The
        // background is therefore replaced only when the host app supplies one.
        if (id != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(id)
        }
        // With email login off, the password field, the forgot/register links and the login button
        // are hidden. If a second optional drawable exists, it replaces the background set just
        // above.
        if (!InitData.showEmailLogin) {
            passwordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE

            // 加载背景图片
            val automaticBg = resources.getIdentifier(
                "bg_automatic_hw",
                "drawable",
                requireActivity().packageName
            )
            if (automaticBg != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(automaticBg)
            }
        }

        // Both lines read the same showLogo flag, so exactly one of the logo and the title is
        // visible.
        logoView?.visibility = if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleView?.visibility = if (!SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
    }

    private fun bindClickListeners() {
        forgotView?.setOnClickListener { onForgotClick(it) }
        registerView?.setOnClickListener { onRegisterClick(it) }
        // Only the login button is wrapped in SingleClickListener. The forgot and register links use
        // plain listeners.
        loginButton?.setOnClickListener(SingleClickListener { onLoginClick(it) })
        val touchListener = View.OnTouchListener { v, event -> onTouchAlpha(v, event) }
        forgotView?.setOnTouchListener(touchListener)
        registerView?.setOnTouchListener(touchListener)
        loginButton?.setOnTouchListener(touchListener)
    }

    /**
     * Dims the touched view to 0.6 alpha on press and restores it to 1 on release or cancel.
     * Returning false leaves the event unconsumed, so normal click handling still runs.
     */
    private fun onTouchAlpha(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        return false
    }

    private fun onForgotClick(v: View) {
        // checkAgreement returns true when consent is missing, so the negation lets the action run
        // only after the user agrees.
        if (!checkAgreement()) {
            getLoginListener()?.showResetPasswordView()
        }
    }

    private fun onRegisterClick(v: View) {
        if (!checkAgreement()) {
            getLoginListener()?.showRegisterView()
        }
    }

    /**
     * Handles views that use this fragment as their OnClickListener. After the agreement check
     * passes, only the two guest ids act, and any other id does nothing.
     */
    override fun onClick(v: View) {
        if (checkAgreement()) {
            return
        }

        when (v.id) {
            R.id.ib_guest, R.id.ll_guest_login_new -> {
                getLoginListener()?.requestGuestLogin()
            }
        }
    }

    private fun onLoginClick(v: View) {
        // 点击登录后设置防御，防止连续点击
        if (checkAgreement()) {
            return
        }
        // If the email or password is null or empty, the method returns silently and the button
        // stays clickable. Otherwise the host starts email login and the button is disabled until
        // a login-failed event arrives.
        credentialsHelper?.let {
            val email = it.getEmail()
            val password = it.getPassword()
            if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
                return
            }
            getLoginListener()?.login(email, password)
            loginButton?.isClickable = false
        }
    }

    private fun onAgreeChanged(cb: CompoundButton, isChecked: Boolean) {
        // Each toggle is written straight to AgreementStore, so the stored value always matches
        // the last user choice.
        AgreementStore.setAgreed(requireContext(), isChecked)
    }

    /**
     * Returns true when the action must be blocked, which happens when the checkbox exists and is
     * unchecked; a toast then explains why. A missing checkbox counts as agreed.
     */
    private fun checkAgreement(): Boolean {
        if (agreeCheckBox != null && (!agreeCheckBox!!.isChecked)) {
            ToastHelper.show(
                activity,
                getString(R.string.sdk_agreement_content3)
            )
            return true
        }
        return false
    }

    private fun onExitClick(v: View) {
        onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // fragmentManager is null when the fragment is detached, and then nothing is popped. The
        // method still returns true.
        fragmentManager?.popBackStack()
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports the page to LoginTracker once for each fragment creation, before any view
        // exists.
        LoginTracker.trackPageCreate()
    }

    companion object {
        private const val TAG = "GSLoginFragment"
    }

}
