/*
 * Callbacks reporting a view's dismissal, its creation or update result with an optional message,
 * and the clicks, touches and showing that follow.
 */
package com.torrelia.ads

import android.view.MotionEvent
import android.view.View

interface ViewEventListener {
    fun onDismiss()

    fun onViewUpdated(created: Boolean, message: String?, view: View?)

    fun onViewClick(view: View?)

    fun onViewTouch(view: View?, event: MotionEvent?)

    fun onViewTouchUp(view: View?, event: MotionEvent?)

    fun onViewLongClick(view: View?)

    fun onViewShown(view: View?)
}
