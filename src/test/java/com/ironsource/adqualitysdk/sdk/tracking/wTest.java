/*
 * Builds a minimal subclass of w whose overrides return null, a new ac or nothing, so the
 * assertions rest on w's own handling. A helper tracks two fresh objects with "a" and "b" under
 * the flag given to c's ﻏ. It then joins what ﾇ returns for each object with the size of reports.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The per-target tracking of w: one tracker per target, or one shared by all. */
@RunWith(RobolectricTestRunner.class)
public class wTest {

    /** A tracker of plain objects that finds no views. */
    private static class Tracking extends w<Object> {
        Tracking() {
            super(null);
        }

        @Override r<WebView, Object> ﻐ() { return null; }
        @Override View ﻛ(Object target) { return null; }
        @Override ac ｋ() { return new ac(); }
        @Override void ｋ(Object target, List<WebView> webViews) { }
    }

    private static String tagsAfterTrackingTwoTargets(boolean perTarget) {
        Tracking tracking = new Tracking();
        tracking.ﻛ(tracking.new c().ﻏ(perTarget));
        Object first = new Object();
        Object second = new Object();
        tracking.ｋ(first, "a");
        tracking.ｋ(second, "b");
        return tracking.ﾇ(first) + tracking.ﾇ(second) + tracking.reports.size();
    }

    @Test
    public void eachTargetKeepsItsOwnTagOnlyWithATrackerPerTarget() {
        assertEquals("ab2", tagsAfterTrackingTwoTargets(true));
        // With the flag on, each object gives back its own string: "a", "b" and a count of 2. With
        // it off, both give the later "b", and the count is still 2.
        assertEquals("bb2", tagsAfterTrackingTwoTargets(false));
    }
}
