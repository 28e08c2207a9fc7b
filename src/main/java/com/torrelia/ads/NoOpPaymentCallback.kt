/*
 * A payment callback that ignores success, failure and cancel results. The holder's
 * paymentCallback getter returns it while no callback is registered.
 */
package com.torrelia.ads

import com.torrora.android.sdk.QuickGameManager

internal class NoOpPaymentCallback : QuickGameManager.QGPaymentCallback {
    override fun onPaySuccess(orderId: String?, productId: String?, message: String?, extraData: String?) {}

    override fun onPayFailed(orderId: String?, productId: String?, message: String?) {}

    override fun onPayCancel(orderId: String?, productId: String?, message: String?) {}
}
