/*
 * Shows the page whose URL arrives in the intent, in a WebView that fills the screen, with the
 * intent's title as the screen title.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torrora.android.sdk.base.BaseActivity

/** Shows one web page, such as the user agreement. */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // With its own client set, links the page opens load in this view instead of going to a
        // browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra("title")
        // A missing url extra loads a blank page instead of failing.
        webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }

    companion object {
        fun start(activity: Activity, title: String?, url: String) {
            activity.startActivity(Intent(activity, WebActivity::class.java)
                .putExtra("title", title).putExtra("url", url))
        }
    }
}
