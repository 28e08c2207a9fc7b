package com.torrora.android.sdk.http.bean

/** An order that was refunded and can be paid again: its number, what it bought and its amount. */
class RefundOrderBean(
    var orderNo: String? = null,
    var orderSubject: String? = null,
    var currSymbol: String? = null,
    var usdAmount: String? = null
)
