/*
 * Stand-in for SafeDK's Logger (an outside ad-monitoring SDK): only the call the code makes,
 * writing the line to Android's log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
