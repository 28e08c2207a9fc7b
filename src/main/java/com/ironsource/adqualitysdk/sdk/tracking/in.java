package com.ironsource.adqualitysdk.sdk.tracking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Puts an event in a session's outbox as one form field: its kind, and the event URL-encoded.
 */
final class in {

    static void ｋ(List<String> outbox, ij kind, JSONObject event) throws UnsupportedEncodingException {
        outbox.add(kind.name() + "=" + URLEncoder.encode(event.toString(), "UTF-8"));
    }
}
