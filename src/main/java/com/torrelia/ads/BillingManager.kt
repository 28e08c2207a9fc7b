/*
 * Starts Google billing work through BillingConnector and SkuDetailsQuery, with every call gated
 * by SdkConfig's isGoogleBillingEnabled flag. When the flag is off, each method returns at once,
 * and the query methods never call their listener. Each connect-based method builds a fresh
 * BillingConnector and sends its follow-up request only from onConnectSuccess, so no query runs
 * before the connection is up. Failed queries report an empty list rather than an error.
 */
package com.torrelia.ads

import android.app.Activity
import com.android.billingclient.api.SkuDetails
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.listener.QueryGoogleSkuListener
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity

object BillingManager {
    /**
     * Cleared by connectOnce after its first call while billing is enabled, so restorePurchases is
     * requested at most once for this singleton.
     */
    private var firstLaunch: Boolean = true

    fun connect(activity: Activity?) {
        if (!SdkConfig.getInstance().isGoogleBillingEnabled) {
            return
        }
        if (activity == null) {
            return
        }
        val connector = BillingConnector()
        connector.connect(activity, object : BillingConnector.BillingConnectionCallback {
            override fun onError(message: String) {
            }

            override fun onConnectSuccess() {
                // Purchases are queried only after the connection succeeds; a connection error is
                // dropped without a retry.
                connector.queryPurchases(activity)
            }
        })
    }

    fun connectOnce(activity: Activity?) {
        if (!SdkConfig.getInstance().isGoogleBillingEnabled) {
            return
        }
        if (!firstLaunch) {
            return
        }
        run {
            // A null activity skips the connection but still falls through to clear firstLaunch
            // below, so that call uses up the single attempt.
            activity ?: return@run
            val connector = BillingConnector()
            connector.connect(activity, object : BillingConnector.BillingConnectionCallback {
                override fun onError(message: String) {
                }

                override fun onConnectSuccess() {
                    connector.restorePurchases(activity)
                }
            })
        }
        firstLaunch = false
    }

    fun openBillingActivity(activity: Activity) {
        if (SdkConfig.getInstance().isGoogleBillingEnabled) {
            GoogleBillingV5Activity.start(activity)
        } else {
            ToastHelper.show(activity, "not found google billing sdk")
        }
    }

    fun queryProductsWithClient(
        goodsIds: List<String>,
        listener: QueryGoogleSkuV5Listener
    ) {
        if (!SdkConfig.getInstance().isGoogleBillingEnabled) {
            return
        }
        val connector = BillingConnector()
        // The value from LoginManager.getInstance().getGameActivity() is passed to both connect and querySkuDetails, in the
        // place where connect elsewhere takes the caller's Activity.
        connector.connect(LoginManager.getInstance().getGameActivity(), object : BillingConnector.BillingConnectionCallback {
            override fun onError(message: String) {
                // A failed connection still answers the listener, with an empty list, so the
                // caller is not left waiting.
                listener.onResult(ArrayList())
            }

            override fun onConnectSuccess() {
                connector.querySkuDetails(
                    LoginManager.getInstance().getGameActivity(),
                    goodsIds
                ) { _, list, _ ->
                    listener.onResult(list)
                }
            }
        })
    }

    fun querySkus(goodsIds: List<String>, listener: QueryGoogleSkuListener) {
        if (!SdkConfig.getInstance().isGoogleBillingEnabled) {
            return
        }
        // Unlike the other queries, this one goes through SkuDetailsQuery with no separate connect
        // step and returns SkuDetails objects to a QueryGoogleSkuListener.
        SkuDetailsQuery.query(
            LoginManager.getInstance().getGameActivity(),
            goodsIds,
            object : SkuDetailsQuery.SkuDetailsCallback<List<SkuDetails>> {
                override fun onError(error: String) {
                    listener.onResult(ArrayList())
                }

                override fun onSuccess(result: List<SkuDetails>) {
                    listener.onResult(result)
                }
            })
    }

    /**
     * Same flow as queryProductsWithClient, but the connected client runs queryProducts instead of
     * querySkuDetails.
     */
    fun queryProductDetails(goodsIds: List<String>, listener: QueryGoogleSkuV5Listener) {
        if (!SdkConfig.getInstance().isGoogleBillingEnabled) {
            return
        }
        val connector = BillingConnector()
        connector.connect(LoginManager.getInstance().getGameActivity(), object : BillingConnector.BillingConnectionCallback {
            override fun onError(message: String) {
                listener.onResult(ArrayList())
            }

            override fun onConnectSuccess() {
                connector.queryProducts(
                    LoginManager.getInstance().getGameActivity(),
                    goodsIds
                ) { _, list, _ ->
                    listener.onResult(list)
                }
            }
        })
    }
}
