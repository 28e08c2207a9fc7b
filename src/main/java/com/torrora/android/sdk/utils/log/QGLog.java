package com.torrora.android.sdk.utils.log;

import android.util.Log;

/** The SDK's log: writes to Android's log under the caller's tag. */
public class QGLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
