/*
 * Detailed DMA consent screen with two tabs, each a DMAOptionFragment listing OptionItem rows,
 * plus reject-all, accept-all and confirm buttons. The pending choice lives in the companion's
 * dmaChoice. It is loaded from AgreementStore on create and changed by the reject and accept
 * buttons. It reaches HWFirebaseManager only on confirm, as true when it equals 1, or on back,
 * which always sends false. Tab clicks swap the visible fragment and recolor the tab labels.
 */
package com.torrora.android.sdk.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.torrora.android.sdk.R
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.firebase.HWFirebaseManager
import com.torrelia.ads.AgreementStore
import com.torrelia.ads.EventTracker
import com.sdk.ads.OptionItem
import com.torrelia.ads.SdkConfigHolder

class DMAOptionUI2ConfigActivity : BaseActivity() {
    private var measurementFragment: DMAOptionFragment? = null
    private var servicesFragment: DMAOptionFragment? = null
    private var categoriesTab: TextView? = null
    private var servicesTab: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_dma_activity_option2_config)
        // Reloads the shared choice each time the screen is created, overwriting any value an
        // earlier instance left in the companion. The fallback 1 passed to AgreementStore is the
        // value Confirm treats as acceptance.
        dmaChoice = AgreementStore.getInt(
            this,
            "SDK_DMA_OPTION",
            "firebase",
            1
        )
        bindViews()
        EventTracker.track()
    }

    private fun bindViews() {
        // Links
        findViewById<TextView>(R.id.tv_privacy)?.setOnClickListener { onPrivacyClick() }
        findViewById<TextView>(R.id.tv_agreement)?.setOnClickListener { onAgreementClick() }

        // Fragments
        val measurementItems = arrayListOf(
            OptionItem(
                id = 1,
                title = "Measurement",
                cookies = "These technologies are used to measure performance on both product and marketing, to provide a better service",
                vendor = "1. Firebase",
            )

        )
        val serviceItems = arrayListOf(
            OptionItem(
                id = 1,
                title = "Firebase",
                cookies = "Measurement",
            )
        )
        // Both fragments are created on every bindViews call and kept in fields so tab clicks
        // reuse the same instances. Only the measurement fragment is added at first; the services
        // fragment is added on its first tab click.
        measurementFragment = DMAOptionFragment.newInstance(measurementItems)
        servicesFragment = DMAOptionFragment.newInstance(serviceItems)
        categoriesTab = findViewById(R.id.tv_catagories)
        servicesTab = findViewById(R.id.tv_services)
        // The initial colors mark the categories tab as selected, matching the measurement
        // fragment shown below it.
        categoriesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        servicesTab?.setTextColor(resources.getColor(R.color.hw_white))
        categoriesTab?.setOnClickListener { onCategoriesTabClick() }
        servicesTab?.setOnClickListener { onServicesTabClick() }

        findViewById<Button>(R.id.btn_1)?.setOnClickListener { onRejectAllClick() }
        findViewById<Button>(R.id.btn_2)?.setOnClickListener { onAcceptAllClick() }
        findViewById<Button>(R.id.btn_3)?.setOnClickListener { onConfirmClick() }

        measurementFragment?.let {
            showFragment(it)
        }

        // Back counts as a refusal whatever dmaChoice holds, unlike Confirm.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "Back button pressed")
                HWFirebaseManager.getInstance().setDMAConfig(false)
                this@DMAOptionUI2ConfigActivity.finish()
            }
        })
    }

    private fun showFragment(optionFragment: DMAOptionFragment) {
        // Every fragment in the manager is hidden first. The target is then added on first use or
        // shown again later, so after the commit it is the only one left visible.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        if (!optionFragment.isAdded) {
            transaction.add(R.id.fragment_container, optionFragment)
        } else {
            transaction.show(optionFragment)
        }
        transaction.commit()
        // commit() is asynchronous, so on a first add the fragment has no view or adapter yet and
        // this refresh does nothing. When a fragment is shown again, the refresh redraws its list.
        optionFragment.refresh()
    }

    private fun onCategoriesTabClick() {
        categoriesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        servicesTab?.setTextColor(resources.getColor(R.color.hw_white))
        measurementFragment?.let {
            showFragment(it)
        }
    }

    private fun onServicesTabClick() {
        servicesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        categoriesTab?.setTextColor(resources.getColor(R.color.hw_white))
        servicesFragment?.let {
            showFragment(it)
        }
    }

    private fun onRejectAllClick() {
        // Only the pending value changes; nothing reaches HWFirebaseManager until Confirm. Every
        // added option fragment is refreshed so its list redraws.
        dmaChoice = 0
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is DMAOptionFragment) {
                fragment.refresh()
            }
        }
    }

    private fun onAcceptAllClick() {
        // Works the same as reject-all but sets 1, the value Confirm maps to true.
        dmaChoice = 1
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is DMAOptionFragment) {
                fragment.refresh()
            }
        }
    }

    private fun onAgreementClick() {
        // Nothing opens when the config, its agreement entry or the URL is null.
        SdkConfigHolder.agreement()?.agreement?.let {
            WebActivity.start(this, "", it)
        }
    }

    private fun onPrivacyClick() {
        SdkConfigHolder.agreement()?.privacy?.let {
            WebActivity.start(this, "", it)
        }
    }

    private fun onConfirmClick() {
        Log.d(TAG, "Accept")
        // Any value other than 1, for example 0 after Reject all, is sent as false.
        HWFirebaseManager.getInstance().setDMAConfig(dmaChoice == 1)
        finish()
    }

    companion object {
        private const val TAG = "GSDMAUI2ConfigAct"

        /**
         * Lives at companion level, so it outlives a single activity instance and is readable by
         * other code in the process. 1 means accept and 0 means reject.
         */
        var dmaChoice: Int = 1

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DMAOptionUI2ConfigActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
