/*
 * Base of the SDK's fragments. A fragment with @Subscribe methods hears the event bus while it
 * is started; onBackPressed lets it consume Back (see BackPressHandler).
 */
package com.torrelia.ads

import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseFragment : Fragment() {

    private fun subscribes() = javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    override fun onStart() {
        super.onStart()
        if (subscribes() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** True when the fragment handled Back itself. */
    open fun onBackPressed(): Boolean = false
}
