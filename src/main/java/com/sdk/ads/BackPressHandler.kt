package com.sdk.ads

import androidx.fragment.app.FragmentActivity
import com.torrelia.ads.BaseFragment

/** Offers Back to the screen's visible SDK fragments, the top one first. */
object BackPressHandler {
    fun handle(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.fragments.reversed()
            .any { it is BaseFragment && it.isVisible && it.onBackPressed() }
}
