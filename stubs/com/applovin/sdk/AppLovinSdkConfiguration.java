/*
 * Stand-in for the configuration AppLovin's servers send at set-up: here the country comes from
 * the device locale, and whether a consent dialog applies is not known.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN
    }

    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
