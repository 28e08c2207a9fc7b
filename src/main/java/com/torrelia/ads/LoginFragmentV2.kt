/*
 * Shows a login page with one button per sign-in method, plus either a logo or a title. Each
 * button is shown or hidden by its flag in InitData, and the logo choice comes from SdkConfig.
 * onCreateView inflates the layout, binds the views and sets their visibility, and then attaches
 * the click handlers. Each handler either hands off to the login host or starts a provider helper.
 * All providers report back through the shared loginCallback, which passes a success to
 * getLoginListener(). Activity results are routed only to the providers whose login flag is on.
 */
package com.torrelia.ads

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData

/**
 * 登陆页面
 */
class LoginFragmentV2 : BaseLoginFragment() {
    private var lineLayout: LinearLayout? = null
    private var facebookLayout: LinearLayout? = null
    private var googleLayout: LinearLayout? = null
    private var appleLayout: LinearLayout? = null
    private var emailLayout: LinearLayout? = null
    private var twitterLayout: LinearLayout? = null
    private var guestLayout: LinearLayout? = null
    private var logoView: ImageView? = null
    private var titleView: TextView? = null

    /**
     * All the third-party helpers and GoogleLoginHelper share this one callback. A success is
     * passed on to getLoginListener(), and dropped when there is no listener. A cancel shows the
     * fixed toast "cancel" and an error shows its message, so cancels and errors look alike.
     */
    private val loginCallback = object : LoginCallback() {
        override fun onCancel(openType: String) {
            ToastHelper.show(activity, "cancel")
        }

        override fun onError(openType: String, message: String) {
            ToastHelper.show(activity, message)
        }

        // On success all five values go to the host unchanged, and openType tells it which
        // provider produced them.
        override fun onSuccess(
            uid: String?,
            userName: String?,
            accessToken: String?,
            appToken: String?,
            openType: String?
        ) {
            getLoginListener()?.openLogin(openType, accessToken, uid, requireActivity().packageName, appToken)
        }
    }

    /**
     * The helpers are lazy, so a helper is only built the first time its button is clicked or an
     * activity result is routed to it. The callback is attached while the helper is built, before
     * any login can start.
     */
    private val facebookHelper: FacebookLoginHelper by
        lazy { FacebookLoginHelper().also { it.setup(loginCallback) } }

    /**
     * The Twitter and Line helpers call requireActivity() when they are built. Their first access
     * must therefore happen while the fragment is attached, or requireActivity() throws
     * IllegalStateException.
     */
    private val twitterHelper: TwitterLoginHelper by
        lazy { TwitterLoginHelper().also { it.setup(requireActivity(), loginCallback) } }

    private val lineHelper: LineLoginHelper by
        lazy { LineLoginHelper().also { it.setup(requireActivity(), loginCallback) } }

    private val appleHelper: AppleLoginHelper by
        lazy { AppleLoginHelper().also { it.setup(loginCallback) } }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView")
        // Order matters here: bindClickListeners sets listeners through the fields that bindViews
        // fills, so it must run second. Any field still null is skipped by the ?. calls.
        val view = inflater.inflate(R.layout.hw_fragment_login_v2, container, false)
        bindViews(view)
        bindClickListeners()
        setupViews()
        return view
    }

    private fun bindViews(view: View) {
        lineLayout = view.findViewById(R.id.ll_line)
        facebookLayout = view.findViewById(R.id.ll_facebook)
        googleLayout = view.findViewById(R.id.ll_google)
        appleLayout = view.findViewById(R.id.ll_apple)
        emailLayout = view.findViewById(R.id.ll_email)
        twitterLayout = view.findViewById(R.id.ll_twitter)
        guestLayout = view.findViewById(R.id.ll_guest)
        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)

        // Each button's visibility follows its InitData flag. A GONE button keeps its listener but
        // cannot be tapped.
        facebookLayout?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        googleLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        appleLayout?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        lineLayout?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        emailLayout?.visibility = if (InitData.showEmailLogin) View.VISIBLE else View.GONE
        twitterLayout?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        guestLayout?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE

        // The logo and the title are shown one at a time. When showLogo is false only the title is
        // visible. Otherwise the logo image is set and the title is hidden.
        if (!SdkConfig.getInstance().showLogo) {
            logoView?.visibility = View.GONE
            titleView?.visibility = View.VISIBLE
        } else {
            logoView?.visibility = View.VISIBLE
            logoView?.setImageResource(R.drawable.login_logo)
            titleView?.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        lineLayout?.setOnClickListener { onLineClick(it) }
        googleLayout?.setOnClickListener { onGoogleClick(it) }
        appleLayout?.setOnClickListener { onAppleClick(it) }
        facebookLayout?.setOnClickListener { onFacebookClick(it) }
        emailLayout?.setOnClickListener { onEmailClick(it) }
        twitterLayout?.setOnClickListener { onTwitterClick(it) }
        guestLayout?.setOnClickListener { onGuestClick(it) }
    }

    private fun setupViews() {
    }

    /**
     * Each result is offered in turn to every enabled provider. The guards match the button flags,
     * so no lazy helper is created here for a provider whose button is hidden. Apple results are
     * not routed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showFBLogin)
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        if (InitData.showGoogleLogin)
            GoogleLoginHelper.onActivityResult(requireActivity(), requestCode, resultCode, data)
        if (InitData.showLineLogin)
            lineHelper.onActivityResult(requestCode, resultCode, data)
        if (InitData.showTwitterLogin)
            twitterHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tells the host that the page was left and returns false. EmailLoginFragment instead pops the
     * back stack and returns true.
     */
    override fun onBackPressed(): Boolean {
        getLoginListener()?.closeLogin()
        return false
    }

    private fun onEmailClick(v: View) {
        Log.d(TAG, "email")
        // Email login opens another page through the host instead of logging in here. The argument
        // 10 is passed on as given.
        getLoginListener()?.switchLoginView(10)
    }

    private fun onFacebookClick(v: View) {
        Log.d(TAG, "facebookTV")
        // The Facebook, Apple, Line and Twitter helpers receive the nullable activity. The Google
        // handler uses requireActivity(), which throws if the fragment is detached.
        facebookHelper.login(activity)
    }

    private fun onGoogleClick(v: View) {
        Log.d(TAG, "googleTV")
        GoogleLoginHelper.login(requireActivity(), loginCallback)
    }

    private fun onAppleClick(v: View) {
        Log.d(TAG, "googleTV")
        appleHelper.login(activity)
    }

    private fun onLineClick(v: View) {
        Log.d(TAG, "lineTV")
        lineHelper.login(activity)
    }

    private fun onTwitterClick(v: View) {
        Log.d(TAG, "twitter")
        twitterHelper.login(activity)
    }

    private fun onGuestClick(v: View) {
        Log.d(TAG, "guest")
        // Guest login bypasses every provider and the shared callback, and the host handles it
        // directly.
        getLoginListener()?.requestGuestLogin()
    }

    companion object {
        private const val TAG = "LoginFragmentV2"
    }
}
