/*
 * Stand-in for SafeDK's hook that runs before the application's onCreate: logs under tag "SafeDK".
 */
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Context application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
