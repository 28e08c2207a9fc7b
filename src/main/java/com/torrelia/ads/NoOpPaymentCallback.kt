/*
 * A payment callback that ignores success, failure and cancel results. The holder's
 * paymentCallback getter returns it while no callback is registered.
 */
package com.torrelia.ads

import com.torrora.android.sdk.QuickGameManager

internal class NoOpPaymentCallback : QuickGameManager.QGPaymentCallback {
    override fun onPaySuccess(payValue: String?, productId: String?, orderId: String?, productName: String?) {}

    override fun onPayFailed(productId: String?, orderId: String?, errorReason: String?) {}

    override fun onPayCancel(productId: String?, orderId: String?, errorReason: String?) {}
}
