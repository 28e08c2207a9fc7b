package com.sdk.ads

/** Where the back key of a floating view goes: the handler the app sets, told the float's tag. */
object FloatBackKeyHandler {
    var handler: ((String?) -> Unit)? = null

    fun onBackPressed(tag: String?) {
        handler?.invoke(tag)
    }
}
