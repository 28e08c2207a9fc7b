/*
 * Shows a message in an AlertDialog with an OK button and calls a one-shot callback when it is
 * dismissed. Callers get an instance from create(), then call show with a manager, message and
 * optional callback. Message and callback are set before super.show, so onCreateDialog finds them.
 */
package com.shared.ads

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A message with an OK button; the callback hears when it goes. */
class ResultDialog : DialogFragment() {

    interface Callback {
        fun onDismiss()
    }

    private var message: String? = null
    private var callback: Callback? = null

    /**
     * The OK button has no listener of its own; pressing it dismisses the dialog, which reaches
     * onDismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    /**
     * The base method's tag argument is used as the message; the fragment tag is always
     * "ResultDialog".
     */
    override fun show(manager: FragmentManager, message: String?) = show(manager, message, null)

    fun show(manager: FragmentManager, message: String?, callback: Callback?) {
        this.message = message
        this.callback = callback
        super.show(manager, "ResultDialog")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
        // Cleared after one call, so a later onDismiss on this instance calls nothing.
        callback = null
    }

    companion object {
        @JvmStatic
        fun create() = ResultDialog()
    }
}
