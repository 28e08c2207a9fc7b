/*
 * One connection to the store's billing client; queries and purchases run once connect has
 * answered onConnectSuccess. A purchase carries the account server's order number as its
 * obfuscated profile id, so a purchase found later can still be finished on the server.
 */
package com.torrelia.ads

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.torrora.android.sdk.http.SdkHttpClient

class BillingConnector {
    interface BillingConnectionCallback {
        fun onError(message: String)
        fun onConnectSuccess()
    }

    fun interface ProductsCallback {
        fun onResult(code: Int, list: List<ProductDetails>, message: String?)
    }

    /** Hears the outcome of [launchPurchase]. */
    var purchaseListener: PurchasesUpdatedListener? = null
    private var client: BillingClient? = null

    /** Connects the store's client; without an [activity] (before the SDK has the game's) there is nothing to connect from. */
    fun connect(activity: Activity?, callback: BillingConnectionCallback) {
        if (activity == null) {
            callback.onError("No activity to connect billing from")
            return
        }
        val billingClient = BillingClient.newBuilder(activity)
            .setListener { result, purchases -> purchaseListener?.onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    client = billingClient
                    callback.onConnectSuccess()
                } else {
                    callback.onError(result.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                client = null
            }
        })
    }

    /** The details of the in-app products [ids]. */
    fun querySkuDetails(activity: Activity, ids: List<String>, callback: ProductsCallback) =
        query(ids, BillingClient.ProductType.INAPP, callback)

    /** The details of the subscriptions [ids]. */
    fun queryProducts(activity: Activity, ids: List<String>, callback: ProductsCallback) =
        query(ids, BillingClient.ProductType.SUBS, callback)

    private fun query(ids: List<String>, type: String, callback: ProductsCallback) {
        val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        client!!.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, list ->
            callback.onResult(result.responseCode, list, result.debugMessage)
        }
    }

    /** Opens the store's purchase flow for [details], tagged with the account server's [orderNo]. */
    fun launchPurchase(activity: Activity, details: ProductDetails, orderNo: String): BillingResult =
        client!!.launchBillingFlow(activity, BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
            .setObfuscatedProfileId(orderNo).build())

    /** Tells the game of each subscription the store holds for the player. */
    fun queryPurchases(activity: Activity) = owned(BillingClient.ProductType.SUBS) {
        SdkCallbackHolder.sdkCallback?.onGooglePlaySub(it.products.first(), it.orderId, false, true)
    }

    /** Finishes each in-app purchase the store still holds, as one left unfinished by an earlier run. */
    fun restorePurchases(activity: Activity) = owned(BillingClient.ProductType.INAPP) { purchase ->
        finishPurchase(purchase) { success, message ->
            SdkCallbackHolder.purchaseCallback?.onPurchase(success, purchase.products.first(), purchase.orderId, message)
        }
    }

    private fun owned(type: String, each: (Purchase) -> Unit) =
        client!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list -> list.forEach(each) }

    /** Records [purchase] as paid on the account server, then consumes it on the store; [done] hears the outcome. */
    fun finishPurchase(purchase: Purchase, done: (Boolean, String?) -> Unit) = SdkHttpClient.request("/v1/order/finish",
        mapOf("orderNo" to purchase.accountIdentifiers?.obfuscatedProfileId, "purchaseToken" to purchase.purchaseToken),
        Any::class.java, object : SdkHttpClient.Callback<Any> {
            override fun onSuccess(data: Any) {
                client?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
                done(true, null)
            }

            override fun onError(code: Int, message: String) = done(false, message)
        })
}
