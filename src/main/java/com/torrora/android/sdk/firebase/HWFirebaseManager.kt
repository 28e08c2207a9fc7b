package com.torrora.android.sdk.firebase

import com.torrelia.ads.AgreementStore
import com.torrora.android.sdk.LoginManager

/** The SDK's analytics consent: the choice of the two-button consent screens, kept on the device. */
class HWFirebaseManager private constructor() {
    /** Keeps [granted] as the "firebase" choice (1 or 0) that the detailed screen shows next, and marks the prompt as shown. */
    fun setDMAConfig(granted: Boolean) {
        val context = LoginManager.getInstance().context
        AgreementStore.put(context, "SDK_DMA_OPTION", "firebase", if (granted) 1 else 0)
        AgreementStore.put(context, "SDK_DMA_OPTION", "had_show", true)
    }

    companion object {
        private val instance = HWFirebaseManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
