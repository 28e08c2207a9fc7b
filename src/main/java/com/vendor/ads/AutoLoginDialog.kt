/*
 * Shows the stored account given to newInstance and passes its two buttons to the listener. Enter
 * asks for a token login with the stored token, and switch asks for the login page. When that
 * login succeeds, the caller calls close, which dismisses the dialog and then asks for the
 * guest-bind check.
 */
package com.vendor.ads

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.torrora.android.sdk.R

/** Shows the stored account: log in with its token, or switch to the login page. */
class AutoLoginDialog : DialogFragment() {

    /**
     * Every method has an empty body by default, so a listener overrides only the steps it
     * handles.
     */
    interface AutoLoginListener {
        fun requestTokenLogin(uuid: String) {}

        fun showLoginView() {}

        fun postGuestBindCheck() {}
    }

    private var account: String = ""
    private var token: String = ""
    private var listener: AutoLoginListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Not cancelable, so back or a tap outside cannot close it; only its two buttons do.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.qg_auto_login_title)
            .setMessage(account)
            .setPositiveButton(R.string.qg_auto_login_enter) { _, _ -> listener?.requestTokenLogin(token) }
            .setNegativeButton(R.string.qg_switch_account) { _, _ -> listener?.showLoginView() }
            .create()
    }

    /** The token login succeeded: the dialog goes and the screen carries on. */
    fun close() {
        dismissAllowingStateLoss()
        // Called after the dismiss request, so the guest-bind step starts while the dialog is
        // going away.
        listener?.postGuestBindCheck()
    }

    companion object {
        @JvmStatic
        fun newInstance(account: String, token: String, listener: AutoLoginListener): AutoLoginDialog {
            val dialog = AutoLoginDialog()
            dialog.account = account
            dialog.token = token
            dialog.listener = listener
            return dialog
        }
    }
}
