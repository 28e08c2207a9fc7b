package com.torrora.android.sdk.listener

/** Told the outcome of a Google Play purchase. */
fun interface GooglePurchaseCallback {
    fun onPurchase(success: Boolean, productId: String?, orderId: String?, message: String?)
}
