/*
 * Shows a two-button DMA consent prompt. Accepting sets HWFirebaseManager's DMA config to true and
 * closes, while the second button hands over to DMAOptionUI2ConfigActivity for detailed choices.
 * Backing out records false.
 */
package com.torrora.android.sdk.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.firebase.HWFirebaseManager

class DMAOptionUI2Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_dma_activity_option2)
        bindButtons()
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btn_1)?.setOnClickListener { onAcceptClick() }
        // Calling finish() right after starting the config screen makes that screen replace this
        // one instead of sitting on top of it.
        findViewById<Button>(R.id.btn_2)?.setOnClickListener { openConfig() }
        // The callback is created enabled, so a back press that reaches the dispatcher counts as a
        // decline and does not simply close the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "Back button pressed")
                HWFirebaseManager.getInstance().setDMAConfig(false)
                this@DMAOptionUI2Activity.finish()
            }
        })
    }

    private fun openConfig() {
        DMAOptionUI2ConfigActivity.start(this)
        finish()
    }

    private fun onAcceptClick() {
        Log.d(TAG, "Accept")
        HWFirebaseManager.getInstance().setDMAConfig(true)
        finish()
    }

    companion object {
        private const val TAG = "GSDMAUI2Act"

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DMAOptionUI2Activity::class.java)
            activity.startActivity(intent)
        }
    }
}
