/*
 * The base of the ad trackers: it keeps one report per tracked ad, made of the caller's params, the
 * target's tag (from the subclass's ﾇ(Object)) and whether a WebView came with it.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class v {

    final List<JSONObject> reports = new ArrayList<>();

    /** Reports the target's ad; the web view is null when none was found. */
    public void ﾒ(JSONObject params, Object webView, Object target) {
        ﻛ(params, (WebView) webView, target);
    }

    final void ﻛ(JSONObject params, WebView webView, Object target) {
        try {
            JSONObject report = new JSONObject(params.toString());
            report.put("tag", ﾇ(target));
            report.put("webView", webView != null);
            reports.add(report);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reports the target again under its tracker's ad id. */
    final void ﾇ(JSONObject params, String adId, Object target) {
        try {
            params.put("adId", adId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ﻛ(params, null, target);
    }

    protected abstract String ﾇ(Object target);
}
