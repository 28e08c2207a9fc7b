/*
 * Shows the account name in a plain alert and dismisses itself on a main-thread timer, and the
 * game can hear that dismissal through a listener that fires once. Build it with newInstance; the
 * bare constructor leaves the account empty.
 */
package com.vendor.ads

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.torrora.android.sdk.R

/** Tells the player which account is logged in, and goes by itself after two seconds. */
class AuthTipDialog : DialogFragment() {
    private var account: String = ""
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The timer is posted each time the dialog is built. It uses dismissAllowingStateLoss, so
        // firing after the state is saved does not throw.
        Handler(Looper.getMainLooper()).postDelayed({ dismissAllowingStateLoss() }, 2000)
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.qg_logged_in_as, account))
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
        // Cleared after the first call, so a later dismissal reaches no one.
        dismissListener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(account: String): AuthTipDialog = AuthTipDialog().also { it.account = account }
    }
}
