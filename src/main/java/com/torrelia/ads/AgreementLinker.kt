/*
 * Finds up to two bracketed titles in a TextView's text. Each title, brackets included, becomes an
 * AgreementLinkSpan: type 1 for the first and type 2 for the second. LinkMovementMethod makes the
 * spans clickable. isLandscape reads the current orientation.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.sdk.ads.AgreementLinkSpan

/** Makes the two titles of an agreement text (in 《》 or in quotes) open their pages. */
object AgreementLinker {

    fun link(activity: Activity, textView: TextView? = null) {
        // Without a view there is nothing to link.
        val view = textView ?: return
        val text = view.text.toString()
        // One bracket style serves the whole text: any 《 selects 《》, otherwise straight double
        // quotes.
        val open = if (text.contains("《")) "《" else "\""
        val close = if (open == "《") "》" else "\""
        val builder = SpannableStringBuilder(text)
        var from = 0
        for (type in 1..2) {
            val start = text.indexOf(open, from)
            // For 'Read "A" and "B"', round one finds 5 and 7 and spans 5 to 8, and the search
            // resumes at 8. Round two then finds 13 and 15.
            val end = if (start < 0) -1 else text.indexOf(close, start + 1)
            // With no full pair left the loop stops, so a text with one title gets only the type 1
            // span.
            if (end < 0) break
            builder.setSpan(AgreementLinkSpan(activity, type), start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            from = end + 1
        }
        view.text = builder
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
