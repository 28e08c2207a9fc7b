package com.ironsource.adqualitysdk.sdk.tracking;

import android.os.Handler;
import android.os.Looper;

/**
 * The trackers' handler of the main thread, where views are touched.
 */
final class p {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static Handler ﾇ() {
        return MAIN;
    }
}
