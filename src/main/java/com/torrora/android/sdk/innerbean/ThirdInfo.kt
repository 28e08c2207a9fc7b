package com.torrora.android.sdk.innerbean

/** One bound sign-in of a user: whether it is bound, and the provider's user id. */
class ThirdInfo {
    var isBind: Boolean = false
    var buid: String? = null
}
