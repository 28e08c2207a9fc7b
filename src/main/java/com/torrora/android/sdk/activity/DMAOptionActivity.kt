/*
 * Shows two checkboxes for ad personalization and user-data consent, filled in from the
 * "SDK_DMA_OPTION" store, and saves the user's choice. Both ways out go through saveConsent.
 * Continue saves the checkbox states, and Back saves false for both. saveConsent passes the pair
 * to ConsentManager and AdConsentManager, then stores it along with the "had_show" flag. onDestroy
 * then tells ConsentManager the screen is done and hands it the game activity held by
 * LoginManager.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.AdConsentManager
import com.torrelia.ads.AgreementStore
import com.torrelia.ads.AppLifecycleHelper
import com.torrelia.ads.ConsentManager

class DMAOptionActivity : BaseActivity() {

    /**
     * Null until initViews runs, and read only when Continue is pressed.
     */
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
            safeStartActivity(activity, Intent(activity, DMAOptionActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    /**
     * Leaving with Back counts as refusing both options, so false is stored for both before the
     * activity closes.
     */
    override fun onBackPressed() {
        saveConsent(false, false)
        super.onBackPressed()
    }

    private fun initViews() {
        // Initialize checkboxes
        adCheckBox = findViewById(R.id.cb_option_ad)
        userDataCheckBox = findViewById(R.id.cb_option_user_data)
        
        // With nothing stored yet, the box starts checked because the default passed is true.
        adCheckBox?.isChecked = AgreementStore.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataCheckBox?.isChecked = AgreementStore.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)
        
        findViewById<Button>(R.id.btn_continue)?.setOnClickListener(this::onContinueClicked)
    }

    private fun onContinueClicked(view: View) {
        // A checkbox missing from the layout reads as false instead of throwing.
        val adChecked = adCheckBox?.isChecked ?: false
        val userDataChecked = userDataCheckBox?.isChecked ?: false
        saveConsent(adChecked, userDataChecked)
        finish()
    }

    private fun saveConsent(adChecked: Boolean, userDataChecked: Boolean) {
        ConsentManager.getInstance().updateConsent(adChecked, userDataChecked)
        AdConsentManager.getInstance().setConsent(this, adChecked, userDataChecked)
        AgreementStore.put(this, "SDK_DMA_OPTION", "ad_personalization", adChecked)
        AgreementStore.put(this, "SDK_DMA_OPTION", "user_data", userDataChecked)
        // Set on every save, whether Continue or Back led here.
        AgreementStore.put(this, "SDK_DMA_OPTION", "had_show", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, so ConsentManager hears that the screen closed no matter which
        // path finished it.
        ConsentManager.getInstance().onConsentFinished(LoginManager.getInstance().getGameActivity())
        AppLifecycleHelper.onActivityDestroyed(this)
    }
}
