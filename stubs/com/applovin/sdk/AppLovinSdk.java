/*
 * Stand-in for AppLovin's SDK: set-up answers on the main thread with a configuration whose
 * country comes from the device locale. Logs under tag "AppLovin".
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class AppLovinSdk {
    private static final String TAG = "AppLovin";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
            Log.i(TAG, "initialized, muted=" + sdk.settings.muted + " verboseLogging=" + sdk.settings.verboseLogging);
            listener.onSdkInitialized(sdk.configuration);
        });
    }

    public void setMediationProvider(String mediationProvider) {
        // Only logs; the real SDK records the provider.
        Log.i(TAG, "mediationProvider=" + mediationProvider);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void showMediationDebugger() {
        // Only logs; the real SDK opens its mediation debugger screen.
        Log.i(TAG, "showMediationDebugger");
    }
}
