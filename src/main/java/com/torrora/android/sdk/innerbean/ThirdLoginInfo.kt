package com.torrora.android.sdk.innerbean

/** A third-party login kept on the device. */
data class ThirdLoginInfo(
    val uid: String?,
    val openType: String?,
    val otherAccountName: String?,
    val authToken: String?
)
