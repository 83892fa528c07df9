/*
 * Stand-in for AppLovin's SDK settings.
 */
package com.applovin.sdk;

/**
 * Setters only store flags; AppLovin applies them.
 */
public class AppLovinSdkSettings {
    boolean muted;
    boolean verboseLogging;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
