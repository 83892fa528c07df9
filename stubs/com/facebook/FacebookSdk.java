/*
 * Stand-in for the Facebook SDK's set-up: keeps whether it was initialised, logs under tag
 * "Facebook".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Sets the flag at once and reads no app id from the manifest, unlike the real SDK.
     */
    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
