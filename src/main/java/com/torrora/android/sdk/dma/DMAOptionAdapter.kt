/*
 * Fills a list with one read-only checkbox per option item; all rows are ticked or unticked
 * together, from the pending choice held by DMAOptionUI2ConfigActivity.
 */
package com.torrora.android.sdk.dma

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.sdk.ads.OptionItem
import com.torrora.android.sdk.R

/** The rows of a DMA option list: each shows its option, ticked while the screen's pending choice accepts. */
class DMAOptionAdapter(private val context: Context, private val items: List<OptionItem>) : BaseAdapter() {
    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = items[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused only when it is a CheckBox; otherwise a new one is made.
        val row = convertView as? CheckBox ?: CheckBox(context)
        val item = items[position]
        // Null parts are skipped: title "A", no cookies and vendor "B" give two lines, "A" then
        // "B".
        row.text = listOfNotNull(item.title, item.cookies, item.vendor).joinToString("\n")
        row.setTextColor(ContextCompat.getColor(context, R.color.hw_white))
        // Taps do not toggle the box, so it shows only the pending choice; a changed choice
        // appears once the list redraws.
        row.isClickable = false
        row.isChecked = DMAOptionUI2ConfigActivity.dmaChoice == 1
        return row
    }
}
