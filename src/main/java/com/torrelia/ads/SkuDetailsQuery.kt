/*
 * Looks up in-app product details through Google Play Billing on a fresh BillingClient for each
 * query. Once setup succeeds it asks for the given ids, then reports either the product list or
 * the store's debug message to the callback. A failed setup reports its error without querying.
 * The client is ended once the query answers.
 */
package com.torrelia.ads

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/** The store's older in-app product query, on a connection of its own that closes after the answer. */
object SkuDetailsQuery {
    interface SkuDetailsCallback<T> {
        fun onError(error: String)
        fun onSuccess(result: T)
    }

    fun query(activity: Activity, ids: List<String>, callback: SkuDetailsCallback<List<SkuDetails>>) {
        // The purchase listener ignores updates, since this client is used only for the query.
        val client = BillingClient.newBuilder(activity).setListener { _, _ -> }.enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    callback.onError(result.debugMessage)
                    return
                }
                val params = SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.INAPP).build()
                // Any answer code other than OK goes to onError. An OK with a null list arrives as
                // an empty list.
                client.querySkuDetailsAsync(params) { answer, list ->
                    if (answer.responseCode == BillingClient.BillingResponseCode.OK) callback.onSuccess(list.orEmpty())
                    else callback.onError(answer.debugMessage)
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }
}
