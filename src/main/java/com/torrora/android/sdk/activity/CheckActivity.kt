/*
 * Shows the version-update dialog. It displays the new version from the SDK's init data and the
 * app's current version, each followed by its number in orange, and offers update or later. Update
 * opens the app's store listing. Later and back both check the force-update flag: a forced update
 * kills the process on later and ignores back, while an optional one just closes the dialog.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.FeatureFlagReader
import com.torrelia.ads.SdkConfigHolder

class CheckActivity : BaseActivity() {

    private fun onUpdateClick(v: View) {
        try {
            // The market URI names the host app's package, and setPackage limits it to the Play
            // Store app; if no activity can handle it, startActivity throws, the exception is
            // caught and printed, and the dialog stays open.
            val uri =
                Uri.parse("market://details?id=" + LoginManager.getInstance().getContext().packageName)
            val it = Intent(Intent.ACTION_VIEW, uri)
            it.setPackage("com.android.vending")
            // NEW_TASK opens the store in its own task instead of on top of this dialog.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            loggedStartFragmentActivity(this, it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onLaterClick(v: View) {

        val versionObj = SdkConfigHolder.initData()
            .version
        // With a forced update, later ends the process instead of returning to the game, so the
        // current version cannot go on running.
        if (versionObj != null && versionObj.isForceUpdate) {
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            finish()
        }
    }

    private fun initViews() {
        val versionObj = SdkConfigHolder.initData()
            .version
        if (versionObj != null) {

            // The version name follows a space, so indexOf finds it near the end and the color
            // span runs from there to the end; with label "New version:" and name "2.1" the text
            // is "New version: 2.1" and the span covers 13 to 16.
            val newText = resources.getString(R.string.hw_update_new_version) + " " + versionObj.versionName
            val newSpan = SpannableStringBuilder(newText)
            newSpan.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange)),
                newText.indexOf("" + versionObj.versionName),
                newText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tvNew = findViewById<TextView?>(R.id.tv_new)
            tvNew?.text = newSpan
        }

        // The current version name is colored the same way as the new one.
        val cur = FeatureFlagReader.getVersionName(this)
        val currentText = resources.getString(R.string.hw_update_current_version) + " " + cur

        val currentSpan = SpannableStringBuilder(currentText)
        currentSpan.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange)),
            currentText.indexOf("" + cur),
            currentText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvCur = findViewById<TextView?>(R.id.tv_cur)
        tvCur?.text = currentSpan

        val btnLater = findViewById<Button?>(R.id.btn_later)
        btnLater?.setOnClickListener { onLaterClick(it) }

        val btnOk = findViewById<Button?>(R.id.btn_ok)
        btnOk?.setOnClickListener { onUpdateClick(it) }
    }

    override fun onBackPressed() {

        val versionObj = SdkConfigHolder.initData()
            .version
        // The empty branch swallows back while the update is forced, so the dialog cannot be
        // dismissed this way.
        if (versionObj != null && versionObj.isForceUpdate) {
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_dialog_version_tips)
        initViews()
    }

    companion object {

        // Logs the call, then starts the activity unless the intent is null.
        @JvmStatic
        fun loggedStartFragmentActivity(activity: FragmentActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        // Logs the call, then starts the activity unless the intent is null.
        fun loggedStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun start(activity: Activity) {
            loggedStartActivity(activity, Intent(activity, CheckActivity::class.java))
        }
    }
}
