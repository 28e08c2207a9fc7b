/*
 * The purchase screen: buys on the store the product of the order that QuickGameManager.pay
 * created on the account server, finishes that order there, and answers the game's payment
 * callback with success, failure or cancel.
 */
package com.torrora.android.sdk.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.torrelia.ads.BillingConnector
import com.torrelia.ads.SdkCallbackHolder
import com.torrora.android.sdk.bean.QGOrderInfo

class GoogleBillingV5Activity : Activity() {
    /**
     * One connector per screen. Its purchase listener is set before connect, so the purchase
     * launched after the product query already has somewhere to report.
     */
    private val connector = BillingConnector()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must fill order before start. Without it the screen closes at once and no
        // callback hears anything.
        val info = order ?: return finish()
        // A missing order number is reported to the game as an empty string.
        val orderNo = orderNumber.orEmpty()
        val callback = SdkCallbackHolder.paymentCallback!!
        // The one failure path: the connection error, an empty product query, any unexpected
        // purchase response and a failed finish all report here, then close the screen.
        val fail = { message: String? -> callback.onPayFailed(info.goodsId, orderNo, message); finish() }
        connector.purchaseListener = PurchasesUpdatedListener { result, purchases ->
            when {
                // Only the first purchase of the update is finished on the account server. Success
                // is reported only once that finish succeeds, not on the store's OK alone.
                result.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() ->
                    connector.finishPurchase(purchases[0]) { success, message ->
                        if (!success) return@finishPurchase fail(message)
                        callback.onPaySuccess(info.amount.toString(), info.goodsId, orderNo, info.orderSubject)
                        finish()
                    }
                // A cancel is reported apart from failure, with the store's debug message as the
                // reason.
                result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    callback.onPayCancel(info.goodsId, orderNo, result.debugMessage)
                    finish()
                }
                else -> fail(result.debugMessage)
            }
        }
        connector.connect(this, object : BillingConnector.BillingConnectionCallback {
            override fun onError(message: String) {
                fail(message)
            }

            // The store is asked only for the order's goods id, so the first detail returned is
            // the one bought. The account server's order number goes along with the purchase.
            override fun onConnectSuccess() = connector.querySkuDetails(this@GoogleBillingV5Activity, listOf(info.goodsId)) { _, list, message ->
                if (list.isEmpty()) fail(message) else connector.launchPurchase(this@GoogleBillingV5Activity, list[0], orderNo)
            }
        })
    }

    /**
     * This screen reads these in onCreate but never resets them, so set both before each start.
     */
    companion object {
        /** The order being paid, and the account server's number for it. */
        @JvmStatic var order: QGOrderInfo? = null
        @JvmStatic var orderNumber: String? = null

        @JvmStatic
        fun start(activity: Activity) = activity.startActivity(Intent(activity, GoogleBillingV5Activity::class.java))
    }
}
