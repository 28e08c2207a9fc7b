package com.shared.ads

/** A refused account call: the server's code and message. */
class SdkError(val code: Int, val message: String)
