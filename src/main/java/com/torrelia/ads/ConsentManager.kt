package com.torrelia.ads

import android.app.Activity

/** The player's DMA consent in this run: the last choice of a consent screen, and whether the start-up one has closed. */
class ConsentManager private constructor() {
    var adPersonalization = false
        private set
    var userData = false
        private set
    var finished = false
        private set

    fun updateConsent(adPersonalization: Boolean, userData: Boolean) {
        this.adPersonalization = adPersonalization
        this.userData = userData
    }

    /** The start-up consent screen has closed and [gameActivity] is in front again. */
    fun onConsentFinished(gameActivity: Activity?) {
        finished = true
    }

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
