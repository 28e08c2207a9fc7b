package com.torrelia.ads

import android.app.Activity
import com.sdk.ads.LoadingHelper

/** What an SDK screen leaves behind when it goes. */
object AppLifecycleHelper {
    /** A loading dialog still up on [activity] is dismissed, so its window does not outlive the screen. */
    fun onActivityDestroyed(activity: Activity) = LoadingHelper.dismiss(activity)
}
