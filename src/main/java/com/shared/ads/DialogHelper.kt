package com.shared.ads

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** A message dialog with one OK button; [listener] hears the button, when given. */
object DialogHelper {
    fun show(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }
}
