package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import signin.ProviderSignIn

/** VK sign-in (open type 14); the answer comes back to onActivityResult under 1211. */
object VKLoginHelper {
    fun startLogin(activity: Activity) = ProviderSignIn.start(activity, "vk", 1211)
}
