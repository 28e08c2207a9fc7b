package com.torrelia.ads

import android.os.SystemClock
import android.view.View

/** Passes a click on only when the last one passed was at least a second before. */
class SingleClickListener(private val listener: View.OnClickListener) : View.OnClickListener {
    private val interval = 1000L
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= interval) {
            lastClick = now
            listener.onClick(v)
        }
    }
}
