/*
 * Shows a short toast from any thread.
 */
package com.torrelia.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastHelper {
    fun show(context: Context?, text: String?) {
        if (context == null) return
        // Posting to the main looper lets callers on worker threads show a toast. A null context
        // returns before anything is posted.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    fun show(context: Context?, resId: Int) {
        // A null context gives no text here, and the other overload then returns early.
        show(context, context?.getString(resId))
    }
}
