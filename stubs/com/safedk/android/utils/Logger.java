/*
 * Stand-in for SafeDK's logger, which its build-time hooks call: logs under tag "SafeDK".
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
