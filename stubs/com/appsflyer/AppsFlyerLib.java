/*
 * Stand-in for the AppsFlyer SDK: keeps the dev key it was started with and logs the start under
 * tag "AppsFlyer".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only keeps the key and logs here, where the real SDK reports the launch to AppsFlyer.
     */
    public void start(Context context, String devKey) {
        this.devKey = devKey;
        Log.i("AppsFlyer", "start " + context.getPackageName() + " devKey=" + this.devKey);
    }
}
