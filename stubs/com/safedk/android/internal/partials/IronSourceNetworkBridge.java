/*
 * Stand-in for SafeDK's bridge around the ad-quality SDK's network objects (outside code): only
 * jsonObjectInit, which makes the empty JSON object the SDK would have made itself.
 */
package com.safedk.android.internal.partials;

import org.json.JSONObject;

public class IronSourceNetworkBridge {
    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }
}
