/*
 * Stand-in for AppLovin MAX's ad formats.
 */
package com.applovin.mediation;

/**
 * Only two formats here; MAX also defines BANNER.
 */
public class MaxAdFormat {
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
