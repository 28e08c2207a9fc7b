/*
 * One ad tracker: the settings it was given, the tags and WebViews of its target, and the
 * extractor its owner made for it.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ac {

    r<WebView, ?> extractor;
    String adId;
    List<String> adIds;
    boolean enabled;
    boolean first;
    boolean second;
    final List<String> tags = new ArrayList<>();
    List<WebView> webViews = new ArrayList<>();

    final void ﻛ(r<WebView, ?> extractor) {
        this.extractor = extractor;
    }

    /** Starts a tracking round: the WebViews of the last round are forgotten. */
    final void ﻛ() {
        webViews = new ArrayList<>();
    }

    final void ﾒ(String adId, List<String> adIds, boolean enabled, boolean first, boolean second) {
        this.adId = adId;
        this.adIds = adIds;
        this.enabled = enabled;
        this.first = first;
        this.second = second;
    }

    final void ｋ(String tag) {
        tags.add(tag);
    }

    final void ｋ(List<WebView> webViews) {
        this.webViews = webViews;
    }

    /** The target's latest tag, or null before any. */
    final String ﾇ(Object target) {
        return tags.isEmpty() ? null : tags.get(tags.size() - 1);
    }

    final String ﾒ() {
        return adId;
    }
}
