package com.torrelia.ads

/** The account inputs' checks, by the rules of [DataUtils]. */
object InputValidator {
    fun isValidEmail(text: String?): Boolean = DataUtils.isEmail(text)

    fun isValidPassword(text: String?): Boolean = DataUtils.isPassword(text)
}
