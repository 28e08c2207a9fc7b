package com.sdk.ads

import android.view.MotionEvent

/** Sees every touch that reaches a floating view. */
fun interface OnFloatTouchListener {
    fun onTouch(event: MotionEvent)
}
