/*
 * Looks again for the target's WebViews when its view is laid out, and attaches those found to the
 * target's tracker.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

class w$3 implements View.OnLayoutChangeListener {

    private final w owner;
    private final Object target;

    w$3(w owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        List<WebView> found = new ArrayList<>();
        owner.ｋ(target, found);
        if (!found.isEmpty()) {
            w.access$14000(owner, target, found);
        }
    }
}
