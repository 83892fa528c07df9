/*
 * Stand-in for AppLovin's privacy settings: logs each value under tag "AppLovin".
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * Only logs; nothing is stored, unlike the real SDK.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "hasUserConsent=" + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.i("AppLovin", "isAgeRestrictedUser=" + isAgeRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i("AppLovin", "doNotSell=" + doNotSell);
    }
}
