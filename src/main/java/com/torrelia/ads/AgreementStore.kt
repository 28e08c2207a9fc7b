/*
 * Small values kept in SharedPreferences files: the agreement flag and the SDK's other records.
 */
package com.torrelia.ads

import android.content.Context

/**
 * Small values kept in SharedPreferences files, named per call, with the agreement flag in a
 * common file.
 */
object AgreementStore {
    private const val COMMON = "gs_common_prefs"
    private const val AGREED = "agreement_agreed"

    /**
     * MODE_PRIVATE keeps each file to this app.
     */
    private fun prefs(context: Context, file: String) =
        context.getSharedPreferences(file, Context.MODE_PRIVATE)

    fun isAgreed(context: Context): Boolean = getBoolean(context, COMMON, AGREED, false)

    fun setAgreed(context: Context, agreed: Boolean) = put(context, COMMON, AGREED, agreed)

    /**
     * The ?: also returns default if getString yields null.
     */
    fun getValue(context: Context, file: String, key: String, default: String): String =
        prefs(context, file).getString(key, default) ?: default

    fun putValue(context: Context, file: String, key: String, value: String) = put(context, file, key, value)

    fun getBoolean(context: Context, file: String, key: String, default: Boolean): Boolean =
        prefs(context, file).getBoolean(key, default)

    fun getInt(context: Context, file: String, key: String, default: Int): Int =
        prefs(context, file).getInt(key, default)

    /**
     * Booleans and Ints keep their type; any other value, such as a Long, is stored as its
     * toString() text and must be read back with getValue. Reading a key with getInt or getBoolean
     * when it holds another type makes SharedPreferences throw ClassCastException.
     */
    fun put(context: Context, file: String, key: String, value: Any) {
        val editor = prefs(context, file).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply makes the value readable from these prefs at once and writes it to disk later.
        editor.apply()
    }
}
