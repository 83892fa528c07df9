/*
 * Starts the AppsFlyer SDK against the application object, so MyApplication.getApp must already
 * return the app when init runs.
 */
package com.torsavio.avgchapters.statistics;

import com.appsflyer.AppsFlyerLib;
import com.torsavio.avgchapters.MyApplication;

public class AppsFlyerStat {
    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void init() {
        AppsFlyerLib.getInstance().start(MyApplication.getApp(), AF_DEV_KEY);
    }
}
