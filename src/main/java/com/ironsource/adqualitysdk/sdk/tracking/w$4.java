/*
 * The deferred half of w's tracking: attaches the WebViews to the target's tracker and reports the
 * first one, on the thread it is posted to.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import java.util.List;

import org.json.JSONObject;

class w$4 implements Runnable {

    private final w owner;
    private final Object target;
    private final List webViews;
    private final JSONObject params;

    w$4(w owner, Object target, List webViews, JSONObject params) {
        this.owner = owner;
        this.target = target;
        this.webViews = webViews;
        this.params = params;
    }

    @Override
    public void run() {
        w.access$14000(owner, target, webViews);
        owner.ﾒ(params, webViews.get(0), target);
    }
}
