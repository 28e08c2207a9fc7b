package com.gamesdk.ads

import com.torrelia.ads.SendCodeEvent
import org.greenrobot.eventbus.EventBus

/** Ends the old account's session on a switch: its open SDK screens close, as on a logout. */
object SessionResetter {
    fun reset() = EventBus.getDefault().post(SendCodeEvent("action.logout"))
}
