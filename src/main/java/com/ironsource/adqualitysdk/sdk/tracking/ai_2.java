package com.ironsource.adqualitysdk.sdk.tracking;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Receives the events of an ad as JSON.
 */
interface ai_2 {
    void onEventReceived(JSONObject event) throws UnsupportedEncodingException;
}
