/*
 * Stand-in for what AppLovin MAX's interstitial and rewarded ads share: a load fills the unit
 * with a blank test ad (it earns nothing) and a show plays it out through the listeners in the
 * SDK's order, each on the main thread as the SDK calls them. Logs under tag "AppLovin".
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class MaxFullscreenAd implements MaxAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile boolean ready;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** The part of a showing between displayed and hidden. */
    abstract void play();

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            Log.i("AppLovin", "loaded a blank test ad into " + format.getDisplayName() + " unit " + adUnitId);
            listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        main.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(this, () -> "The ad is not ready to be shown");
                return;
            }
            ready = false;
            Log.i("AppLovin", "showing " + format.getDisplayName() + " unit " + adUnitId);
            listener.onAdDisplayed(this);
            play();
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(this);
            }
            listener.onAdHidden(this);
        });
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getPlacement() {
        // Always null here; the real SDK gives the placement passed to showAd.
        return null;
    }

    @Override
    public String getNetworkPlacement() {
        // Gives the ad unit id; the real SDK gives the serving network's own placement id.
        return adUnitId;
    }
}
