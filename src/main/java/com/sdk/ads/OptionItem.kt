/*
 * Makes an option row parcelable; the parcel carries no field names, so writeToParcel and CREATOR
 * must keep id, title, cookies, vendor in the same order.
 */
package com.sdk.ads

import android.os.Parcel
import android.os.Parcelable

/** One row of a DMA option list: what is collected ([cookies]) and by whom ([vendor]). */
class OptionItem(val id: Int, val title: String?, val cookies: String?, val vendor: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(cookies)
        dest.writeString(vendor)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OptionItem> {
            override fun createFromParcel(source: Parcel) =
                OptionItem(source.readInt(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<OptionItem>(size)
        }
    }
}
