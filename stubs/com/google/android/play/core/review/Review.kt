/*
 * Stand-in for the Play in-app review flow (a Play Store service), with only the members called.
 * No store is here: asking for the flow gives a review info, and launching it completes at once
 * without showing anything, as the store does when it decides not to show the dialog.
 */
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class ReviewInfo internal constructor()

class ReviewException(val errorCode: Int) : Exception("Review error $errorCode")

/** A result that arrives on the main thread. */
class Task<T> internal constructor(private val result: T?, private val exception: Exception?) {
    fun interface OnCompleteListener<T> {
        fun onComplete(task: Task<T>)
    }

    fun isSuccessful() = exception == null
    fun getResult() = result
    fun getException() = exception

    fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
    }
}

class ReviewManager internal constructor() {
    fun requestReviewFlow() = Task(ReviewInfo(), null)

    fun launchReviewFlow(activity: Activity, info: ReviewInfo) = Task<Void?>(null, null)
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context) = ReviewManager()
}
