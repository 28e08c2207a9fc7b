/*
 * Opens an agreement page in the SDK's web screen, preferring the server-configured URL over the
 * bundled one.
 */
package com.sdk.ads

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.torrelia.ads.SdkConfigHolder
import com.torrora.android.sdk.R
import com.torrora.android.sdk.activity.WebActivity

/** A clickable title in agreement text: [type] 1 opens the user agreement, 2 the privacy policy. */
class AgreementLinkSpan(private val activity: Activity, private val type: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val agreement = SdkConfigHolder.agreement()
        // Any type other than 1 is taken as the privacy policy.
        val url = if (type == 1) agreement?.agreement else agreement?.privacy
        val fallback = if (type == 1) R.string.qg_agreement_1_url else R.string.qg_agreement_2_url
        // The configured URL is used only if it starts with "http"; a null agreement, a null URL
        // or any other value falls back to the bundled string resource.
        WebActivity.start(activity, "", if (url != null && url.startsWith("http")) url else activity.getString(fallback))
    }
}
