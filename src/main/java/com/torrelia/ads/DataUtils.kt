package com.torrelia.ads

/** The account server's rules for an email, a password and a mailed code. */
object DataUtils {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    private val PASSWORD = Regex("^\\S{6,20}$")
    private val CODE = Regex("^\\d{4,6}$")

    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text)

    fun isPassword(text: String?): Boolean = text != null && PASSWORD.matches(text)

    fun isCode(text: String?): Boolean = text != null && CODE.matches(text)
}
