/*
 * Stand-in for AppLovin MAX's loaded ad, as the listeners see it.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    double getRevenue();

    String getNetworkName();

    String getPlacement();

    String getNetworkPlacement();
}
