/*
 * Keeps at most one loading dialog per activity, in a weak map so an entry does not hold its
 * activity alive.
 */
package com.sdk.ads

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import java.util.WeakHashMap

/** One spinning loading dialog per screen. */
object LoadingHelper {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun show(activity: Activity, reason: String?) {
        // A finishing screen gets no dialog, and a screen whose dialog is up gets no second one,
        // so repeated calls do not stack dialogs.
        if (activity.isFinishing || dialogs[activity]?.isShowing == true) return
        val dialog = Dialog(activity)
        dialog.setContentView(ProgressBar(activity))
        // Not cancelable, so only dismiss takes it down.
        dialog.setCancelable(false)
        dialog.setTitle(reason)
        dialog.show()
        dialogs[activity] = dialog
    }

    fun dismiss(activity: Activity) {
        dialogs.remove(activity)?.dismiss()
    }
}
