/*
 * createReferrerShortLink wraps the caller's handler in this adapter. Each callback uses a safe
 * call, so a null delegate turns both the error and success outcomes into no-ops.
 */
package com.torrelia.ads

import com.singular.sdk.ShortLinkHandler

/** Forwards short-link outcomes only when an optional handler was supplied. */
internal class NullSafeShortLinkHandler(
    private val delegate: ShortLinkHandler?,
) : ShortLinkHandler {
    override fun onError(error: String) {
        delegate?.onError(error)
    }

    override fun onSuccess(shortLinkURL: String) {
        delegate?.onSuccess(shortLinkURL)
    }
}
