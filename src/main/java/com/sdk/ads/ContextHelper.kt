package com.sdk.ads

import android.content.Context

/** The base context of the SDK's screens: the app's own, as the system gives it. */
object ContextHelper {
    fun wrap(context: Context): Context = context
}
