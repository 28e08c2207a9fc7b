package com.torrelia.ads

import android.app.Activity
import signin.ProviderSignIn

/** TikTok sign-in (open type 27); the answer comes back to onActivityResult under 1024. */
object TiktokLoginHelper {
    fun login(activity: Activity) = ProviderSignIn.start(activity, "tiktok", 1024)
}
