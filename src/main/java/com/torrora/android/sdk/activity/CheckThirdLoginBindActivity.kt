/*
 * Runs a sign-in chosen by the "type" extra while a loading indicator shows, and hands every
 * outcome to ThirdLoginBindListener, which closes this activity. Any type other than "6" or "8"
 * closes the activity at once. Results from the sign-in screens come back through
 * onActivityResult, which passes each one to both helpers so either can handle its own request.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger
import com.torrelia.ads.FacebookLoginHelper
import com.torrelia.ads.GoogleLoginHelper

class CheckThirdLoginBindActivity : BaseActivity() {

    private val helper = FacebookLoginHelper()
    private val listener: ThirdLoginBindListener by lazy { ThirdLoginBindListener(this) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Loading is hidden as soon as any result returns, before the helpers process it.
        dismissLoading()

        helper.onActivityResult(requestCode, resultCode, data)
        GoogleLoginHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")

        val type = intent.getStringExtra("type")
        // These codes match the login types the listener maps to stored bindings.
        when (type) {
            "6" -> {
                helper.setup(listener)
                helper.login(this)
            }

            "8" -> {
                GoogleLoginHelper.login(this, listener)
            }

            else -> {
                finish()
            }
        }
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

        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java)
            intent.putExtra("type", type)
            loggedStartActivity(activity, intent)
        }
    }
}
