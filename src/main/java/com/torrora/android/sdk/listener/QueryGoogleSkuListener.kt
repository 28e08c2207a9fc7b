package com.torrora.android.sdk.listener

import com.android.billingclient.api.SkuDetails

/** Hears the store's details of the products asked for; an empty list when the query failed. */
fun interface QueryGoogleSkuListener {
    fun onResult(list: List<SkuDetails>)
}
