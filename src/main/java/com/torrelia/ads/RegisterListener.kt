package com.torrelia.ads

/** The host of the register page. */
interface RegisterListener {
    fun register(account: String, password: String, code: String?) {}

    fun requestEmailCode(account: String, scene: Int) {}
}
