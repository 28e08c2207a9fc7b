package com.torrora.android.sdk.listener

import com.android.billingclient.api.ProductDetails

/** Hears the store's product details of the products asked for; an empty list when the query failed. */
fun interface QueryGoogleSkuV5Listener {
    fun onResult(list: List<ProductDetails>)
}
