/*
 * Consent screen that uses the same layout and the same "SDK_DMA_OPTION" keys as
 * DMAOptionActivity, so a change made here is what both screens show next time. Unlike that
 * screen, Back is not overridden, so leaving without Continue saves nothing and keeps the earlier
 * choice. onDestroy does not call ConsentManager.onConsentFinished here. Continue still updates
 * both managers and writes both flags and "had_show".
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.AdConsentManager
import com.torrelia.ads.AgreementStore
import com.torrelia.ads.ConsentManager

class DMAOptionUserCenterActivity : BaseActivity() {

    private var adCheckBox: CheckBox? = null
    private var userDataCheckBox: CheckBox? = null

    companion object {

        // SafeDK wrapper around startActivity: logs the call and skips a null intent
        fun safeStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun launch(activity: Activity) {
            // launch always builds an explicit intent, so the null check in safeStartActivity
            // never returns early on this path.
            safeStartActivity(activity, Intent(activity, DMAOptionUserCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    private fun initViews() {
        // Initialize checkboxes
        adCheckBox = findViewById(R.id.cb_option_ad)
        userDataCheckBox = findViewById(R.id.cb_option_user_data)
        
        // Defaults to true when no choice has been stored, so a user who has never chosen sees
        // both boxes checked.
        adCheckBox?.isChecked = AgreementStore.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataCheckBox?.isChecked = AgreementStore.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)
        findViewById<Button>(R.id.btn_continue)?.setOnClickListener(this::onContinueClicked)
    }

    private fun onContinueClicked(view: View) {
        // A checkbox view that is absent counts as unchecked.
        val adChecked = adCheckBox?.isChecked ?: false
        val userDataChecked = userDataCheckBox?.isChecked ?: false
        saveConsent(adChecked, userDataChecked)
        finish()
    }

    private fun saveConsent(adChecked: Boolean, userDataChecked: Boolean) {
        // The live managers are updated first, then the choice is stored so the next visit shows
        // it.
        ConsentManager.getInstance().updateConsent(adChecked, userDataChecked)
        AdConsentManager.getInstance().setConsent(this, adChecked, userDataChecked)
        AgreementStore.put(this, "SDK_DMA_OPTION", "ad_personalization", adChecked)
        AgreementStore.put(this, "SDK_DMA_OPTION", "user_data", userDataChecked)
        AgreementStore.put(this, "SDK_DMA_OPTION", "had_show", true)
    }
}
