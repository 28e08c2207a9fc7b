/*
 * Builds the login screen, shows or hides each sign-in option from the InitData flags and SDK
 * config, and sends every attempt either to the host's login listener or to a per-provider helper.
 * All provider results come back through the single loginCallback, either directly from a helper
 * or decoded in onActivityResult, and are then forwarded to getLoginListener(). Before starting an
 * attempt, each click handler writes an openType string into the shared static
 * HWLoginActivity.loginFailReason, and most handlers first pass the agreement checkbox gate.
 * onCreateView must bind views before it sets up listeners, the agreement row and the last-login
 * flag, because those steps read the bound fields.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.thirdlogin.TGLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper

/**
 * Also serves as the click listener for the Google, guest and Facebook views, so those three share
 * one agreement check in onClick.
 */
class LoginFragment : BaseLoginFragment(), View.OnClickListener {

    /**
     * Every view field is nullable and filled in bindViews; all later access uses ?., so an id
     * missing from the layout leaves that field null and its step is skipped rather than throwing.
     */
    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    private var forgotText: TextView? = null
    private var registerText: TextView? = null
    private var loginButton: TextView? = null
    private var facebookLoginButton: View? = null
    private var naverLoginButton: View? = null
    private var xLoginButton: View? = null
    private var lineLoginButton: View? = null
    private var vkLoginButton: View? = null
    private var appleLoginButton: View? = null
    private var playGameLoginButton: View? = null
    private var taptapLoginButton: View? = null
    private var qooLoginButton: View? = null
    private var tiktokLoginButton: View? = null
    private var kakaoLoginButton: View? = null
    private var telegramLoginButton: View? = null
    private var epicLoginButton: View? = null
    private var googleLoginButton: View? = null
    private var guestLoginButton: View? = null
    private var loginInputView: AccountInputView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var guestAndFbLayout: LinearLayout? = null
    private var guestLoginLayout: LinearLayout? = null
    private var googleLoginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var fbLoginNewLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginIbLayout: LinearLayout? = null
    private var intervalText: TextView? = null
    private var clauseText: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null

    // Helpers — each created once on first access via lazy { }
    private val facebookHelperLazy  = lazy { FacebookLoginHelper().also { it.setup(loginCallback) } }
    /**
     * The lambda calls requireActivity() on first access, not at construction, so the first use
     * must come while the fragment is attached; in this class first use happens in click handlers
     * or in onActivityResult.
     */
    private val naverHelperLazy     = lazy { NaverLoginHelper().also   { it.setup(requireActivity(), loginCallback) } }
    private val twitterHelperLazy   = lazy { TwitterLoginHelper().also{ it.setup(requireActivity(), loginCallback) } }
    private val lineHelperLazy      = lazy { LineLoginHelper().also    { it.setup(requireActivity(), loginCallback) } }
    /**
     * No setup call here; the callback is passed to login() in the TapTap click handler instead.
     */
    private val taptapHelperLazy    = lazy { TapTapLoginHelper() }
    private val appleHelperLazy     = lazy { AppleLoginHelper().also   { it.setup(loginCallback) } }

    /**
     * Reading any of these getters creates its helper on first use, so onActivityResult creates
     * the Facebook, Twitter and Line helpers even if their buttons were never pressed, provided
     * their flags are on.
     */
    private val naverHelper    get() = naverHelperLazy.value
    private val taptapHelper   get() = taptapHelperLazy.value
    private val twitterHelper  get() = twitterHelperLazy.value
    private val facebookHelper get() = facebookHelperLazy.value
    private val lineHelper     get() = lineHelperLazy.value
    private val appleHelper    get() = appleHelperLazy.value

    /**
     * One callback shared by every provider, using the openType string to tell them apart. Only
     * "8" and "6" are also reported to LoginTracker; every other openType goes straight to the
     * listener.
     */
    private val loginCallback = object : LoginCallback() {
        override fun onSuccess(
            uid: String?, accountName: String?,
            accessToken: String?, appToken: String?, openType: String?
        ) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            when (openType) {
                "8" -> LoginTracker.trackGoogleSuccess()
                "6" -> LoginTracker.trackFacebookSuccess()
            }
            // Forwards all five values unchanged; on success the loading indicator is left for the
            // listener to handle.
            getLoginListener()?.openLogin(openType, accessToken, uid, requireActivity().packageName, appToken)
        }

        override fun onError(openType: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            when (openType) {
                "8" -> LoginTracker.trackGoogleError(message)
                "6" -> LoginTracker.trackFacebookError(message)
            }
            // Clears the indicator that the Google and Qoo click handlers show with showLoading,
            // then reports to the listener.
            hideLoading()
            ToastHelper.show(activity, message)
        }

        override fun onCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            when (openType) {
                "8" -> LoginTracker.trackGoogleCancel()
                "6" -> LoginTracker.trackFacebookCancel()
            }
            hideLoading()
        }
    }

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counted once per fragment instance, before any view exists.
        LoginTracker.trackPageCreate()
    }

    /**
     * Order matters: bindViews fills the fields that setupClickListeners and setupAgreement read,
     * and showLastLoginFlag takes the root view directly because its flag views are not stored in
     * fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login, container, false)
        bindViews(view)
        setupClickListeners()
        setupAgreement()
        showLastLoginFlag(view)
        return view
    }

    /**
     * Runs on the main thread because it touches a view. A "action.login_failed" event makes the
     * account login button clickable again after loginWithAccount disabled it; any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SendCodeEvent) {
        if ("action.login_failed" == event.action) {
            loginButton?.setClickable(true)
        }
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Closes the account-history popup of the input view whenever the screen stops.
        loginInputView?.dismissHistoryPopup()
        super.onStop()
    }

    /**
     * Returns true to consume the back press. It resets SdkConfigHolder before telling the
     * listener, so the listener sees the reset state.
     */
    override fun onBackPressed(): Boolean {
        LoginTracker.trackBackPress()
        SdkConfigHolder.reset()
        getLoginListener()?.closeLogin()
        return true
    }

    /**
     * The result is offered to every enabled provider in turn, not routed to just one, so each
     * helper receives every result while its flag is on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showFBLogin) facebookHelper.onActivityResult(requestCode, resultCode, data)
        if (InitData.showGoogleLogin) GoogleLoginHelper.onActivityResult(requireActivity(), requestCode, resultCode, data)
        if (InitData.showTwitterLogin) twitterHelper.onActivityResult(requestCode, resultCode, data)
        if (InitData.showLineLogin) lineHelper.onActivityResult(requestCode, resultCode, data)
        if (InitData.showTelegramLogin) {
            TGLoginActivity.handleActivityResult(requestCode, resultCode, data, loginCallback)
        }
        // VK results are read here only for request code 1211. Any code other than RESULT_OK and
        // RESULT_CANCELED is an error that carries the "error" extra, or an empty message when
        // there is none.
        if (InitData.showVKLogin && requestCode == 1211) when (resultCode) {
            Activity.RESULT_OK -> {
                // getLongExtra yields -1 when the extra is absent. Example: uid 42 and token "t"
                // give loginCallback.onSuccess("42", "", "t", "", "14").
                val uid   = data?.getLongExtra("uid", -1)
                val token = data?.getStringExtra("token")
                Log.d("GSLoginFragment", "vk login success uid=$uid")
                loginCallback.onSuccess(uid.toString(), "", token ?: "", "", "14")
            }
            Activity.RESULT_CANCELED -> loginCallback.onCancel("14")
            else -> loginCallback.onError("14", data?.getStringExtra("error") ?: "")
        }
        // TikTok results are read for request code 1024. On success the code verifier travels in
        // the appToken slot and the uid is the literal string "null".
        if (InitData.showTiktok && requestCode == 1024) when (resultCode) {
            Activity.RESULT_OK -> {
                val accessToken  = data?.getStringExtra("Access_Token")
                val codeVerifier = data?.getStringExtra("Code_Verifier")
                Log.d("GSLoginFragment", "tiktok login success")
                loginCallback.onSuccess("null", "", accessToken ?: "", codeVerifier ?: "", "27")
            }
            Activity.RESULT_CANCELED -> loginCallback.onCancel("27")
            else -> loginCallback.onError("27", data?.getStringExtra("error") ?: "")
        }
    }

    //endregion

    //region View binding

    private fun bindViews(view: View) {
        // Holds the account and password inputs
        loginInputView = AccountInputView(requireActivity(), view)

        // findViewById returns null for ids the inflated layout lacks, and that field then stays
        // null.
        logoImage       = view.findViewById(R.id.iv_login_logo)
        titleText       = view.findViewById(R.id.tv_title)
        forgotText      = view.findViewById(R.id.tv_forgot)
        registerText    = view.findViewById(R.id.tv_register)
        loginButton     = view.findViewById(R.id.btn_login)
        facebookLoginButton = view.findViewById(R.id.bottom_login_facebook)
        naverLoginButton    = view.findViewById(R.id.bottom_login_naver)
        xLoginButton        = view.findViewById(R.id.bottom_login_x)
        lineLoginButton     = view.findViewById(R.id.bottom_login_line)
        vkLoginButton       = view.findViewById(R.id.bottom_login_vk)
        appleLoginButton    = view.findViewById(R.id.bottom_login_apple)
        playGameLoginButton = view.findViewById(R.id.bottom_login_playgame)
        taptapLoginButton   = view.findViewById(R.id.bottom_login_taptap)
        qooLoginButton      = view.findViewById(R.id.bottom_login_qoo)
        tiktokLoginButton   = view.findViewById(R.id.bottom_login_tiktok)
        kakaoLoginButton    = view.findViewById(R.id.bottom_login_kakao)
        telegramLoginButton = view.findViewById(R.id.bottom_login_telegram)
        epicLoginButton     = view.findViewById(R.id.bottom_login_epic)
        googleLoginButton   = view.findViewById(R.id.bottom_login_google)
        guestLoginButton    = view.findViewById(R.id.bottom_login_guest)
        googleLoginLayout   = view.findViewById(R.id.ll_google_login)
        fbLoginLayout       = view.findViewById(R.id.ll_fb_login)
        guestLoginLayout    = view.findViewById(R.id.ll_guest_login_new)
        guestAndFbLayout    = view.findViewById(R.id.ll_guest_and_fb)
        fbLoginNewLayout    = view.findViewById(R.id.ll_fb_login_new)
        intervalText        = view.findViewById(R.id.interval_tv)
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginIbLayout       = view.findViewById(R.id.layout_login_ib)
        clauseText          = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox       = view.findViewById(R.id.cb_agree)
        agreementLayout     = view.findViewById(R.id.ll_agreement)

        // The exit button goes through the same path as the system back press, including the
        // tracking and the config reset.
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onBackPressed() }

        // Custom background if the app provides one; another one when email login is hidden
        val hwBgId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        // getIdentifier returns 0 when the app package has no drawable by that name, so the
        // background changes only when the app supplies one.
        if (hwBgId != 0) view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(hwBgId)

        // With email login off, the inputs, the forgot/register row and the login button
        // disappear. A second optional background is then applied and, coming later, replaces the
        // first.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val autoBgId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgId != 0) view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBgId)
        }

        // Logo and title are mutually exclusive: showLogo true shows the logo and hides the title,
        // false does the reverse.
        logoImage?.visibility  = if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleText?.visibility  = if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE
        googleLoginLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        guestLoginButton?.visibility  = if (InitData.showGuestLogin)  View.VISIBLE else View.GONE
        xLoginButton?.visibility      = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookLoginButton?.visibility = if (InitData.showFBLogin)   View.VISIBLE else View.GONE
        naverLoginButton?.visibility    = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineLoginButton?.visibility     = if (InitData.showLineLogin)  View.VISIBLE else View.GONE
        vkLoginButton?.visibility       = if (InitData.showVKLogin)    View.VISIBLE else View.GONE
        appleLoginButton?.visibility    = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameLoginButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapLoginButton?.visibility   = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooLoginButton?.visibility      = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokLoginButton?.visibility   = if (InitData.showTiktok)     View.VISIBLE else View.GONE
        kakaoLoginButton?.visibility    = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        telegramLoginButton?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
        epicLoginButton?.visibility     = if (InitData.showEpicLogin) View.VISIBLE else View.GONE

        // Both are always called, but each returns early unless the current orientation matches,
        // so exactly one of them changes the layout.
        updatePortraitLayout()
        updateLandscapeLayout()
    }

    /** Portrait: show large FB button or guest+FB compact row based on login type count. */
    private fun updatePortraitLayout() {
        if (AgreementLinker.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "Landscape")
            return
        }
        // When the config asks for the large Facebook button, it replaces the small bottom one.
        if (InitData.showFBLogin && LoginManager.getInstance().config.showFacebookLargeBtn()) {
            fbLoginLayout?.visibility = View.VISIBLE
            facebookLoginButton?.visibility = View.GONE
        }
        // Once the large Facebook button is visible, the compact guest/Facebook row is never used.
        if (fbLoginLayout?.visibility == View.VISIBLE) return

        val loginTypeCount  = SdkConfigHolder.load().loginTypes.size
        val fb              = InitData.showFBLogin
        val guest           = InitData.showGuestLogin
        val hasAccountType  = SdkConfigHolder.load().loginTypes.contains("13")

        // Examples: three login types with Facebook on gives true; four types that include "13"
        // with both Facebook and guest on gives true; four types without "13" gives false,
        // whatever the flags.
        val useCompactRow = (loginTypeCount <= 3 && (fb || guest))
                || (loginTypeCount == 4 && hasAccountType && fb && guest)

        // Inside the row, an enabled type's row entry replaces its small bottom button, and a
        // disabled type's row entry is hidden.
        if (useCompactRow) {
            guestAndFbLayout?.visibility = View.VISIBLE
            if (InitData.showGuestLogin)  guestLoginButton?.visibility  = View.GONE
            else                          guestLoginLayout?.visibility  = View.GONE
            if (InitData.showFBLogin)     facebookLoginButton?.visibility = View.GONE
            else                          fbLoginNewLayout?.visibility  = View.GONE

            val bothVisible = guestLoginLayout?.visibility == View.VISIBLE &&
                              fbLoginNewLayout?.visibility  == View.VISIBLE
            // The separator shows only when both row entries remain visible.
            intervalText?.visibility  = if (bothVisible) View.VISIBLE else View.GONE

            // Only Facebook is left in the row: use the large Facebook button instead
            if (guestLoginLayout?.visibility == View.GONE &&
                fbLoginNewLayout?.visibility  == View.VISIBLE) {
                guestAndFbLayout?.visibility  = View.GONE
                fbLoginLayout?.visibility     = View.VISIBLE
            }
        } else {
            // Outside the compact case the row stays hidden and the small bottom buttons set in
            // bindViews remain.
            guestAndFbLayout?.visibility = View.GONE
        }
    }

    /** Landscape: optionally overrides button visibility based on the LandscapeLargeBtn setting. */
    private fun updateLandscapeLayout() {
        // Portrait layouts are left to updatePortraitLayout.
        if (!AgreementLinker.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "not Landscape")
            return
        }
        // Landscape changes apply only when email login is enabled by InitData and not hidden by
        // SdkConfig; otherwise the bindViews visibility stands.
        if (!InitData.showEmailLogin || SdkConfig.getInstance().hideEmailLogin) return

        titleText?.visibility = View.GONE

        // With more than two login types, Google moves from its large layout to the small bottom
        // button.
        if (SdkConfigHolder.load().loginTypes.size > 2 && InitData.showGoogleLogin) {
            googleLoginButton?.visibility  = View.VISIBLE
            googleLoginLayout?.visibility  = View.GONE
        }

        // The flag names one type to enlarge. "1" shows only the guest entry in the row, "6" only
        // the Facebook entry, "8" the large Google layout, and each applies only if that type is
        // enabled. Any other value, or none, leaves the layout unchanged.
        when (FeatureFlagReader.getString(requireContext(), "LandscapeLargeBtn")) {
            "1" -> if (InitData.showGuestLogin) {
                guestLoginButton?.visibility = View.GONE
                guestAndFbLayout?.visibility = View.VISIBLE
                guestLoginLayout?.visibility = View.VISIBLE
                intervalText?.visibility     = View.GONE
                fbLoginNewLayout?.visibility = View.GONE
            }
            "6" -> if (InitData.showFBLogin) {
                facebookLoginButton?.visibility = View.GONE
                guestAndFbLayout?.visibility = View.VISIBLE
                fbLoginNewLayout?.visibility = View.VISIBLE
                guestLoginLayout?.visibility = View.GONE
                intervalText?.visibility     = View.GONE
            }
            "8" -> if (InitData.showGoogleLogin) {
                googleLoginButton?.visibility = View.GONE
                googleLoginLayout?.visibility = View.VISIBLE
            }
        }
    }

    //endregion

    //region Agreement

    private fun setupAgreement() {
        // Counted every time the view is created, not once per fragment.
        EventTracker.trackPageShow()
        val cb = agreeCheckBox
        // When the agreement row is shown, the checkbox restores the stored choice. Otherwise it
        // is forced to checked, so checkAgreementBlocked never blocks.
        if (LoginManager.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementLinker.link(requireActivity(), clauseText)
            cb?.isChecked = AgreementStore.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            cb?.isChecked = true
        }
        // The listener is attached after the initial isChecked assignment, so restoring or forcing
        // the state does not write back to AgreementStore; only the user's changes are stored.
        cb?.setOnCheckedChangeListener { _, checked ->
            AgreementStore.setAgreed(requireContext(), checked)
        }
    }

    /** Returns true if user hasn't agreed — caller should abort. */
    private fun checkAgreementBlocked(): Boolean {
        // Compares with false so that a missing checkbox (null) does not block anything. When it
        // blocks, a toast explains why.
        if (agreeCheckBox?.isChecked == false) {
            ToastHelper.show(activity, getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    //endregion

    //region Click

    private fun setupClickListeners() {
        // These views go through onClick, which applies the agreement gate before dispatching on
        // the view id.
        googleLoginLayout?.setOnClickListener(this)
        googleLoginButton?.setOnClickListener(this)
        guestLoginButton?.setOnClickListener(this)
        guestLoginLayout?.setOnClickListener(this)
        facebookLoginButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginNewLayout?.setOnClickListener(this)
        forgotText?.setOnClickListener {
            if (!checkAgreementBlocked()) getLoginListener()?.showResetPasswordView()
        }
        registerText?.setOnClickListener {
            if (!checkAgreementBlocked()) getLoginListener()?.showRegisterView()
        }
        loginButton?.setOnClickListener(SingleClickListener { loginWithAccount() })
        playGameLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            // Each attempt records its openType in the static HWLoginActivity.loginFailReason
            // before launching. The codes match those used by loginCallback and showLastLoginFlag,
            // for example "14" for VK.
            HWLoginActivity.loginFailReason = "17"
            PlayGameLoginHelper.login(requireActivity(), loginCallback)
        }
        naverLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "9"
            naverHelper.login(activity)
        }
        xLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "10"
            twitterHelper.login(activity)
        }
        lineLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "11"
            lineHelper.login(activity)
        }
        vkLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "14"
            VKLoginHelper.startLogin(requireActivity())
        }
        appleLoginButton?.setOnClickListener {
            Log.d("GSLoginFragment", "appleLogin")
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "16"
            appleHelper.login(activity)
        }
        taptapLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "21"
            taptapHelper.login(requireActivity(), loginCallback)
        }
        qooLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            // The loading indicator shown here is cleared by loginCallback on error or cancel.
            showLoading("")
            HWLoginActivity.loginFailReason = "24"
            QooLoginHelper.login(requireActivity(), loginCallback)
        }
        tiktokLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "27"
            TiktokLoginHelper.login(requireActivity())
        }
        kakaoLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "31"
            KakaoLoginHelper.login(requireContext(), loginCallback)
        }
        telegramLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "32"
            TGLoginActivity.start(requireActivity())
        }
        epicLoginButton?.setOnClickListener {
            if (checkAgreementBlocked()) return@setOnClickListener
            HWLoginActivity.loginFailReason = "33"
            EpicLoginAct.start(requireActivity())
        }

        // Dim the buttons while pressed
        val touchListener = View.OnTouchListener { v, event -> onButtonTouch(v, event) }
        // Only the small bottom buttons get the press-dimming listener; the large layouts keep
        // their normal look while pressed.
        googleLoginButton?.setOnTouchListener(touchListener)
        guestLoginButton?.setOnTouchListener(touchListener)
        facebookLoginButton?.setOnTouchListener(touchListener)
        naverLoginButton?.setOnTouchListener(touchListener)
        lineLoginButton?.setOnTouchListener(touchListener)
        xLoginButton?.setOnTouchListener(touchListener)
        vkLoginButton?.setOnTouchListener(touchListener)
        appleLoginButton?.setOnTouchListener(touchListener)
        playGameLoginButton?.setOnTouchListener(touchListener)
        taptapLoginButton?.setOnTouchListener(touchListener)
        qooLoginButton?.setOnTouchListener(touchListener)
        telegramLoginButton?.setOnTouchListener(touchListener)
        epicLoginButton?.setOnTouchListener(touchListener)
    }

    /**
     * Does nothing, without any message, unless both account and password are non-empty.
     */
    private fun loginWithAccount() {
        if (checkAgreementBlocked()) return
        val account = loginInputView?.getEmail()
        val password = loginInputView?.getPassword()
        if (!account.isNullOrEmpty() && !password.isNullOrEmpty()) {
            HWLoginActivity.loginFailReason = "13"
            getLoginListener()?.login(account, password)
            // The button stays unclickable until onMessageEvent receives "action.login_failed".
            loginButton?.isClickable = false
        }
    }

    /**
     * One agreement check covers all three groups below; ids not listed fall through without
     * action.
     */
    override fun onClick(v: View) {
        if (checkAgreementBlocked()) return
        when (v.id) {
            R.id.ll_google_login, R.id.bottom_login_google -> {
                HWLoginActivity.loginFailReason = "8"
                LoginTracker.trackGoogleClick()
                // Only the Google path shows a loading indicator here; loginCallback hides it on
                // error or cancel.
                showLoading("")
                GoogleLoginHelper.login(requireActivity(), loginCallback)
            }
            R.id.ll_guest_login_new, R.id.bottom_login_guest -> {
                HWLoginActivity.loginFailReason = "1"
                getLoginListener()?.requestGuestLogin()
            }
            R.id.ll_fb_login, R.id.ll_fb_login_new, R.id.bottom_login_facebook -> {
                HWLoginActivity.loginFailReason = "6"
                LoginTracker.trackFacebookClick()
                facebookHelper.login(activity)
            }
        }
    }

    /**
     * Marks the button of the most recent login type, and only when the "ShowLastLogin" feature
     * flag is enabled.
     */
    private fun showLastLoginFlag(view: View) {
        if (!FeatureFlagReader.isEnabled(requireContext(), "ShowLastLogin")) return
        // ifEmpty returns from the function when no previous login type is stored.
        val last = LastLoginRepository.getLastLoginInfo().lastOpenType.ifEmpty { return }
        // Types "13" and "1" have no marker and exit early.
        if (last == "13") return
        if (last == "1") return
        // Unknown codes, or a layout without the matching marker view, return with nothing shown.
        // Example: a stored "8" makes flag_last_login_google visible.
        val flagView = when (last) {
            "6"  -> view.findViewById<View>(R.id.flag_last_login_fb)       ?: return
            "8"  -> view.findViewById<View>(R.id.flag_last_login_google)   ?: return
            "9"  -> view.findViewById<View>(R.id.flag_last_login_naver)    ?: return
            "10" -> view.findViewById<View>(R.id.flag_last_login_x)        ?: return
            "11" -> view.findViewById<View>(R.id.flag_last_login_line)     ?: return
            "16" -> view.findViewById<View>(R.id.flag_last_login_apple)    ?: return
            "21" -> view.findViewById<View>(R.id.flag_last_login_taptap)   ?: return
            "24" -> view.findViewById<View>(R.id.flag_last_login_qoo)      ?: return
            "14" -> view.findViewById<View>(R.id.flag_last_login_vk)       ?: return
            "17" -> view.findViewById<View>(R.id.flag_last_login_playgame) ?: return
            "27" -> view.findViewById<View>(R.id.flag_last_login_tk)       ?: return
            "31" -> view.findViewById<View>(R.id.flag_last_login_kakao)    ?: return
            "32" -> view.findViewById<View>(R.id.flag_last_login_telegram) ?: return
            "33" -> view.findViewById<View>(R.id.flag_last_login_epic)     ?: return
            else -> return
        }
        flagView.visibility = View.VISIBLE
    }

    companion object {
        private fun onButtonTouch(view: View, event: MotionEvent): Boolean {
            // Sets alpha to 0.6 on press and restores 1.0 on release or cancel; other actions such
            // as moves leave the alpha unchanged.
            view.alpha = when (event.action) {
                MotionEvent.ACTION_DOWN -> 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 1.0f
                else -> return false
            }
            // Always returns false so the touch is not consumed and the view's click listener
            // still fires.
            return false
        }
    }

    //endregion
}
