/*
 * Reads the app's manifest meta-data and version name.
 */
package com.torrelia.ads

import android.content.Context
import android.content.pm.PackageManager

object FeatureFlagReader {

    /** The value under [key] as text, or null when the manifest has none. */
    fun readMetaData(context: Context, key: String): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getString(context: Context, key: String): String? = readMetaData(context, key)

    /** True for a value of true or 1. */
    fun isEnabled(context: Context, key: String): Boolean =
        readMetaData(context, key).let { it == "true" || it == "1" }

    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
