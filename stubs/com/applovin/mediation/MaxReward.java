/*
 * Stand-in for AppLovin MAX's reward; the project reads nothing from it.
 */
package com.applovin.mediation;

public interface MaxReward {
}
