/*
 * Shows the terms screen that comes before login. Both checkboxes must be ticked before
 * confirming, which records agreement, opens the login activity and closes this screen; cancelling
 * kills the process. The intro text gets two clickable spans over its bracketed or quoted titles.
 * Two separate text views open the agreement and privacy pages in the web activity, using the
 * configured URL when it starts with "http" and a bundled string URL otherwise. onCreate inflates
 * the layout before initViews looks up views, then tracks an event.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.safedk.android.utils.Logger
import com.sdk.ads.AgreementLinkSpan
import com.torrelia.ads.AgreementStore
import com.shared.ads.DialogHelper
import com.torrelia.ads.EventTracker
import com.torrelia.ads.SdkConfig
import com.torrelia.ads.SdkConfigHolder

class AgreementActivity : BaseActivity() {

    /**
     * Either checkbox may be absent from the layout; onConfirmClick treats a null box as agreed.
     */
    private var cbAgree1: CheckBox? = null
    private var cbAgree2: CheckBox? = null

    private var agreementText: TextView? = null

    private fun onConfirmClick(v: View) {
        if (cbAgree1 != null && !cbAgree1!!.isChecked) {
            showWarning()
            return
        }

        if (cbAgree2 != null && !cbAgree2!!.isChecked) {
            showWarning()
            return
        }

        // Agreement is stored before login opens, and finish removes this screen so back from
        // login does not return here.
        AgreementStore.setAgreed(this, true)
        HWLoginActivity.startLoginActivity(this, false)
        finish()
    }

    private fun onAgreementClick(v: View) {
        SdkConfigHolder.agreement()?.let {
            // Nothing opens when the agreement config or its URL is null; a value not starting
            // with "http" falls back to the bundled URL string.
            it.agreement?.let { url ->
                if (url.startsWith("http")) {
                    WebActivity.start(this, "", url)
                } else {
                    WebActivity.start(this, "", getString(R.string.qg_agreement_1_url))
                }
            }
        }
    }

    private fun showWarning() {
        DialogHelper.show(
            this,
            getString(R.string.hw_notification_title),
            getString(R.string.qg_agree_warning),
            null
        )
    }

    private fun onPrivacyClick(v: View) {
        SdkConfigHolder.agreement()?.let {
            it.privacy?.let { url ->
                if (url.startsWith("http")) {
                    WebActivity.start(this, "", url)
                } else {
                    WebActivity.start(this, "", getString(R.string.qg_agreement_2_url))
                }
            }
        }
    }

    private fun onCancelClick(v: View) {
        finish()
        // The process is killed right after finish, so declining ends the app rather than
        // returning to the caller.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    fun initViews() {
        cbAgree1 = findViewById(R.id.cb_agree_1)
        cbAgree2 = findViewById(R.id.cb_agree_2)

        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmClick(it) }

        val text = getString(R.string.qg_agree_service_and_policy)
        agreementText = findViewById(R.id.tv_agreement_content)

        // Start and end positions of the two titles in the text; -1 means not found.
        var index1: Int = -1
        var index1R: Int = -1
        var index2: Int = -1
        var index2R: Int = -1

        // Text with 《》 brackets is searched for open and close pairs; other text is scanned for
        // four straight double quotes in order. For `Agree to "Terms" and "Privacy"` the quotes
        // sit at 9, 15, 21 and 29.
        if (text.contains("《")) {
            index1 = text.indexOf("《")
            index1R = text.indexOf("》")
            // Each second search starts past the first match, so it finds the next pair instead of
            // the same one.
            index2 = text.indexOf("《", index1 + 1)
            index2R = text.indexOf("》", index1R + 1)
        } else {
            index1 = text.indexOf("\"")
            index1R = text.indexOf("\"", index1 + 1)
            index2 = text.indexOf("\"", index1R + 1)
            index2R = text.indexOf("\"", index2 + 1)
        }

        val stringBuilder = SpannableStringBuilder(text)

        // Spans are added only when an opening mark was found; each end index adds one so the
        // closing mark is inside the clickable range, e.g. 9 to 16 and 21 to 30 in the quoted
        // example.
        if (index1 != -1) {
            stringBuilder.setSpan(
                AgreementLinkSpan(this, 1),
                index1,
                index1R + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            stringBuilder.setSpan(
                AgreementLinkSpan(this, 2),
                index2,
                index2R + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // The movement method makes the text view pass taps to its spans, and the transparent
        // highlight keeps a tapped span from showing a colored background.
        agreementText?.movementMethod = LinkMovementMethod.getInstance()
        agreementText?.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        agreementText?.text = stringBuilder

        val imgLogo = findViewById<ImageView>(R.id.img_logo)
        if (SdkConfig.getInstance().showLogo) {
            imgLogo?.visibility = View.VISIBLE
        } else {
            imgLogo?.visibility = View.GONE
        }
        val tvAgreement1 = findViewById<TextView>(R.id.tv_agreement_1)
        tvAgreement1?.setOnClickListener { onAgreementClick(it) }

        val tvAgreement2 = findViewById<TextView>(R.id.tv_agreement_2)
        tvAgreement2?.setOnClickListener { onPrivacyClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        initViews()
        EventTracker.trackEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the text on destroy drops the spans, which were built with this activity.
        agreementText?.text = null
    }

    companion object {

        // Logs the call, then starts the activity unless the intent is null.
        fun loggedStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        fun start(activity: Activity) {
            loggedStartActivity(activity, Intent(activity, AgreementActivity::class.java))
        }
    }
}
