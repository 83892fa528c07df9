/*
 * Drives MopubAdMgr against the AppLovin classes under stubs and checks two things: the messages
 * it sends Unity, each "AdGameObject.<callback> <payload>", and the lines logged under "AppLovin".
 * Those classes post set-up, loads and shows to the main looper, so their callbacks arrive only
 * when a test calls idle() or idleFor(). ShadowLog.clear() also empties what logs() and unity()
 * return, so each block reads only what its own calls produced.
 */
package com.torsavio.avgchapters;

import static com.torsavio.avgchapters.MopubAdMgr.InterstitialId;
import static com.torsavio.avgchapters.MopubAdMgr.RewardId1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class MopubAdMgrTest extends AppTestBase {

    /** The ad-network calls Unity heard, by method name. */
    private static List<String> adCalls() {
        // Keeps the text between the prefix and the first space, in arrival order, so
        // "AdGameObject.OnMopubVideoClosed {...}" gives "OnMopubVideoClosed". A message with no
        // space would make substring throw.
        return unity().stream().filter(m -> m.startsWith("AdGameObject."))
                .map(m -> m.substring("AdGameObject.".length(), m.indexOf(' '))).collect(Collectors.toList());
    }

    private static void idleFor(double seconds) {
        // Advances the paused main looper's clock and runs each task that falls due. Fractions of
        // a millisecond are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private MaxAd rewarded() {
        // MaxRewardedAd keeps one object per unit id behind a private constructor, so this is the
        // same ad the manager listens on.
        return MaxRewardedAd.getInstance(RewardId1, activity);
    }

    @Test
    public void callsBeforeTheSdkIsUpAreIgnoredAndConsentSetsThePrivacyValues() {
        MopubAdMgr.instance = null;
        MopubAdMgr.grantConsent();
        MopubAdMgr.showTeseMode();
        assertTrue(logs("AppLovin").stream().noneMatch(m -> m.startsWith("hasUserConsent") || m.equals("showMediationDebugger")));

        // init only posts the SDK set-up, so every readiness check stays false until idle() runs
        // it and the loads that follow.
        MopubAdMgr.init(activity);
        assertFalse(MopubAdMgr.isRewardVideoAvaliable(RewardId1));
        assertFalse(MopubAdMgr.isInterstitialReady());
        assertFalse(MopubAdMgr.isAllInterReady());
        idle();
        assertTrue(MopubAdMgr.isRewardVideoAvaliable(RewardId1));

        ShadowLog.clear();
        MopubAdMgr.grantConsent();
        MopubAdMgr.revokeConsent();
        assertEquals(Arrays.asList("hasUserConsent=true", "isAgeRestrictedUser=false", "doNotSell=false",
                "hasUserConsent=false", "isAgeRestrictedUser=false", "doNotSell=true"), logs("AppLovin"));
        // The configuration always reports ConsentDialogState.UNKNOWN, and the manager is expected
        // to treat that as needing a dialog.
        assertTrue(MopubAdMgr.shouldShowConsentDialog());
        MopubAdMgr.showTeseMode();
        // Index 6 because the six privacy lines come first.
        assertEquals("showMediationDebugger", logs("AppLovin").get(6));
    }

    @Test
    public void rewardedVideoPlaysThroughAndClosesOnlyAfterAReward() {
        // unit-2 was never loaded, so the check is false. A load success for it is expected once
        // idle() runs.
        assertFalse(MopubAdMgr.isRewardVideoAvaliable("unit-2"));
        idle();
        assertEquals("{\"placementName\":\"unit-2\"}", lastUnity("AdGameObject.OnMopubVideoLoadSuccess"));
        assertTrue(MopubAdMgr.isRewardVideoAvaliable("unit-2"));

        ShadowLog.clear();
        // Both shows are queued before idle(). The first plays out and clears the ready flag, so
        // the second fails to display. Each show ends in a reload, which gives the two load
        // successes at the end.
        MopubAdMgr.showRewardVideo(RewardId1);
        MopubAdMgr.showRewardVideo(RewardId1);
        idle();
        assertEquals(Arrays.asList("OnMopubVideoOpened", "OnMopubVideoCompleted", "OnMopubOnImpression",
                "OnMopubVideoClosed", "OnMopubVideoShowFailed", "OnMopubVideoLoadSuccess", "OnMopubVideoLoadSuccess"), adCalls());
        assertEquals("{\"rewardType\":\"\",\"rewardNum\":1,\"placementName\":\"" + RewardId1 + "\"}",
                lastUnity("AdGameObject.OnMopubVideoClosed"));

        ShadowLog.clear();
        // No reward comes between start and hide, so no OnMopubVideoClosed is expected. The hide
        // still reloads.
        MopubAdMgr.instance.onRewardedVideoStarted(rewarded());
        MopubAdMgr.instance.onAdClicked(rewarded());
        MopubAdMgr.instance.onAdHidden(rewarded());
        idle();
        assertEquals(Arrays.asList("OnMopubVideoOpened", "OnMopubVideoClicked", "OnMopubVideoLoadSuccess"), adCalls());
    }

    @Test
    public void aFailedLoadIsRetriedAfterTwoToTheNSecondsUpToAMinute() {
        ShadowLog.clear();
        MopubAdMgr.instance.onAdLoadFailed(RewardId1, () -> "no fill");
        assertEquals("{\"placementName\":\"" + RewardId1 + "\",\"errorinfo\":\"no fill\"}",
                lastUnity("AdGameObject.OnMopubVideoLoadFailure"));
        // The first retry is due at 2 s: there is nothing at 1.9 s and a load success at 2.0 s.
        idleFor(1.9);
        assertFalse(adCalls().contains("OnMopubVideoLoadSuccess"));
        idleFor(0.1);
        assertTrue(adCalls().contains("OnMopubVideoLoadSuccess"));

        ShadowLog.clear();
        // Seven failures happen at one instant. The counts fit delays of 2, 4, 8, 16, 32, 64 and
        // 64 s: five are due by 63.9 s and two more at 64 s. That pattern also needs the earlier
        // success to have reset the count.
        for (int i = 0; i < 7; i++) {
            MopubAdMgr.instance.onAdLoadFailed(RewardId1, () -> "no fill");
        }
        idleFor(63.9);
        assertEquals(5, Collections.frequency(adCalls(), "OnMopubVideoLoadSuccess"));
        idleFor(0.1);
        assertEquals(7, Collections.frequency(adCalls(), "OnMopubVideoLoadSuccess"));
    }

    @Test
    public void interstitialShowsDismissesReloadsAndReportsItsFailures() {
        assertEquals("{\"placementName\":\"" + InterstitialId + "\"}", lastUnity("AdGameObject.OnMopubInterstitialLoaded"));
        assertTrue(MopubAdMgr.isInterstitialReady());
        assertTrue(MopubAdMgr.isAllInterReady());

        ShadowLog.clear();
        MopubAdMgr.showInterstitial("any");
        idle();
        assertEquals(Arrays.asList("OnMopubInterstitialShown", "OnMopubOnImpression", "OnMopubInterstitialDismissed",
                "OnMopubInterstitialLoaded"), adCalls());

        ShadowLog.clear();
        MopubAdMgr.loadInterstitialCache();
        // Reads the private map by its exact field name, so renaming _interstitalAds breaks this
        // line.
        MaxAd interstitial = ReflectionHelpers.<Map<String, MaxAd>>getField(MopubAdMgr.instance, "_interstitalAds").get(InterstitialId);
        MopubAdMgr.instance.onAdClicked(interstitial);
        MopubAdMgr.instance.onAdLoadFailed(InterstitialId, () -> "timeout");
        idle();
        assertEquals(Arrays.asList("OnMopubInterstitialClicked", "OnMopubInterstitialFailed"), adCalls());
        assertNull(lastUnity("AdGameObject.OnMopubInterstitialLoaded"));

        ReflectionHelpers.<Map<String, MaxAd>>getField(MopubAdMgr.instance, "_interstitalAds").clear();
        assertFalse(MopubAdMgr.isAllInterReady());
    }

    @Test
    public void paidImpressionReachesUnityWithTheImpressionNestedAsText() throws Exception {
        MopubAdMgr.showRewardVideo(RewardId1);
        idle();
        JSONObject data = new JSONObject(lastUnity("AdGameObject.OnMopubOnImpression"));
        assertEquals(RewardId1, data.getString("impressionId"));
        // The impression arrives as a JSON string inside ilrdJson, so it is parsed a second time.
        // Country and revenue follow from the locale and the zero-revenue test ad.
        JSONObject impression = new JSONObject(data.getString("ilrdJson"));
        assertEquals(RewardId1, impression.getString("adUnitId"));
        assertEquals("Rewarded", impression.getString("adFormat"));
        assertEquals("AppLovin", impression.getString("adgroup_name"));
        assertEquals(Locale.getDefault().getCountry(), impression.getString("countryCode"));
        assertEquals(0.0, impression.getDouble("revenue"), 0.0);
    }
}
