package com.sdk.ads

import com.torrelia.ads.ViewEventListener

/**
 * The settings of one floating view: its tag, whether its back key is heard, whether it keeps
 * touches from its children, and who hears its dismissal.
 */
class FloatConfig(
    private val tag: String? = null,
    private val backKeyEnabled: Boolean = true,
    private val touchConsumed: Boolean = false,
    private val dismissCallback: ViewEventListener? = null,
    private val floatCallbacks: FloatCallbacks? = null,
) {
    fun floatTag() = tag
    fun isBackKeyEnabled() = backKeyEnabled
    fun isTouchConsumed() = touchConsumed
    fun dismissCallback() = dismissCallback
    fun floatCallbacks() = floatCallbacks
}

/** A floating view's callbacks given as functions, through their builder. */
class FloatCallbacks(private val builder: Builder?) {
    fun builder() = builder

    class Builder(private val dismissAction: (() -> Unit)? = null) {
        fun dismissAction() = dismissAction
    }
}
