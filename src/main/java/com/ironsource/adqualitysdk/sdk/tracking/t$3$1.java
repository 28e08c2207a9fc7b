/*
 * Passes every JSON event it receives to in.ｋ, together with t.access$15600 applied to the
 * enclosing t$3's outer instance and ij.Ṿ.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class t$3$1 implements ai_2 {

    private t$3 ﾇ;

    t$3$1(t$3 outer) {
        ﾇ = outer;
    }

    @Override
    public void onEventReceived(JSONObject event) throws UnsupportedEncodingException {
        in.ｋ(t.access$15600(ﾇ.this$0), ij.Ṿ, event);
    }

}
