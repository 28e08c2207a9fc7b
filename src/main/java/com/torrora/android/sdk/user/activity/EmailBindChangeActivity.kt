/*
 * Hosts a two-step email flow in a single container: EmailFragment is shown first, then
 * CodeFragment, which receives the email and code as arguments. showStep moves between the steps.
 * Each switch replaces the container's content; a switch from a shown step is pushed onto the back
 * stack, so Back returns to the previous step, and Back on the first step closes the activity.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger
import com.shared.ads.CodeFragment
import com.shared.ads.EmailFragment

class EmailBindChangeActivity : BaseActivity() {
    private val emailFragment by lazy {
        EmailFragment()
    }

    private val codeFragment by lazy {
        CodeFragment()
    }

    /**
     * Records the fragment most recently passed to showFragment.
     */
    private var currentFragment: Fragment? = null

    private fun showFragment(fragment: Fragment) {
        Log.d("QGEmailChangeBindAct", fragment.javaClass.simpleName)
        currentFragment = fragment
        val trx = supportFragmentManager.beginTransaction()
        trx.replace(R.id.qg_main_content, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (supportFragmentManager.findFragmentById(R.id.qg_main_content) != null) {
            trx.addToBackStack(null)
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state is
        // saved. Any exception is only logged, so a failed switch leaves the current screen in
        // place.
        try {
            trx.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("QGEmailChangeBindAct", "commit fragment ex ${e.message}")
        }
    }

    /**
     * Step 1 shows the email fragment; step 2 shows the code fragment with the email and code
     * stored in its arguments under "email" and "code". Any other step does nothing. Both
     * fragments are lazy per-activity instances, so repeating a step reuses the same fragment.
     */
    fun showStep(step: Int, email: String?, code: String?) {
        var fragment: Fragment?
        when (step) {
            1 -> fragment = emailFragment
            2 -> {
                fragment = codeFragment
                val args = Bundle()
                args.putString("email", email)
                args.putString("code", code)
                fragment.arguments = args
            }

            else -> fragment = null
        }
        fragment?.let {
            showFragment(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showFragment(emailFragment)
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, EmailBindChangeActivity::class.java)
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            // Request code 508 identifies this activity's result in the caller's onActivityResult.
            activity.startActivityForResult(intent, 508)
        }
    }
}
