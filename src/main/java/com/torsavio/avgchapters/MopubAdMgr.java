/*
 * Bridges the AppLovin MAX mediation SDK to a Unity scene. The game calls static methods that
 * route to a singleton, which keeps one rewarded or interstitial ad object per ad unit in maps.
 * The singleton reports load, display, click, close, reward and revenue events to the Unity
 * GameObject "AdGameObject" as JSON. init must run first: the query, show and cache-load calls do
 * nothing or return false until the SDK initialization callback has created the first ads and set
 * mInitialized. Failed loads are retried with growing delays counted per unit, and a completion
 * flag shared by all rewarded units decides whether closing a rewarded ad reports a close to
 * Unity.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class MopubAdMgr implements MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Kind of Unity message an ad unit's events map to; getCallbackEvent picks it from map
     * membership and gives None when the unit is in neither map.
     */
    private enum U3DCallbackEvent {
        None, Reward, Interstital
    }

    /**
     * Set by onUserRewarded and cleared when a rewarded video starts or is hidden; one flag is
     * shared by all rewarded units, so their showings must not overlap for the close report to be
     * right.
     */
    private boolean isComplete = false;
    private boolean mIsInterstitialCache = false;
    private String mInterCacheAdunit = "";
    public static final String ADMAXTag = "AdMAXLog";
    /**
     * When true, reward lookups and shows use RewardId1 in place of the unit the caller passes.
     */
    public boolean mIsTest = false;
    /**
     * Set only inside the SDK initialization callback, after the first creation calls have run;
     * isAdSdkInitialized gates the public ad calls on it.
     */
    private boolean mInitialized = false;
    public Activity context;
    private U3DCallbackEvent callbackEvent;


    /**
     * Keyed by ad unit id. A unit present in both this map and the interstitial map is treated as
     * rewarded by getCallbackEvent and loadAdByAdID.
     */
    private HashMap<String, MaxRewardedAd> _rewardAds = new HashMap<>();
    private HashMap<String, MaxInterstitialAd> _interstitalAds = new HashMap<>();
    /**
     * Consecutive load failures per unit. Only units registered here get retries; an unregistered
     * unit reads as -1.
     */
    private HashMap<String, Integer> _adsRetryTimes = new HashMap<>();

    /**
     * Replaced on every init call; the SDK callback reads this static field, not a captured
     * object, so it acts on whichever instance is current when initialization finishes.
     */
    public static MopubAdMgr instance;

    /**
     * RewardId1 is created when the SDK finishes starting and also stands in for every reward unit
     * in test mode; InterstitialId is loaded at the same point.
     */
    public static final String RewardId1 = "YOUR_REWARDED_AD_UNIT_ID";
    public static final String InterstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String InterstitialId2 = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final String CreateReward_Failed = "CreateRewardFailed";
    public static final String CreateInterstital_Failed = "CreateInterstitalFailed";


    public static final String ExceptionNull = "Exception is null,please check your code.";

    public static void init(Activity context) {
        instance = new MopubAdMgr();
        instance.context = context;

        // Mediation provider, mute and logging settings are applied before initializeSdk is
        // called.
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        if (appLovinSdk != null) {
            appLovinSdk.setMediationProvider("max");
            AppLovinSdkSettings settings = appLovinSdk.getSettings();
            if (settings != null) {
                settings.setMuted(true);
                settings.setVerboseLogging(false);
            }

            // Passes an empty data processing options array to the Audience Network settings
            // before mediation starts.
            AdSettings.setDataProcessingOptions(new String[0]);

            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // If the singleton has no Activity, nothing is created and mInitialized stays
                    // false, so the public ad calls stay inert.
                    if (instance == null || instance.context == null)
                        return;

                    instance.createRewardedAd(RewardId1);
                    instance.loadInterstitalByAdUnit(InterstitialId);
                    instance.mInitialized = true;
                    log(ADMAXTag, "config status:" + configuration.getConsentDialogState());
                }
            });
        }
    }

    /**
     * True only after init has run and its SDK callback has completed; the query, show and
     * cache-load methods below check this first.
     */
    private static boolean isAdSdkInitialized() {
        return instance != null && instance.context != null && instance.mInitialized;
    }

    static public boolean shouldShowConsentDialog() {
        return true;
    }

    /**
     * Does nothing until init has stored an Activity; consent, age-restricted and do-not-sell
     * flags are written to the SDK privacy settings for that context.
     */
    static public void grantConsent(){
        if (instance != null && instance.context != null) {
            AppLovinPrivacySettings.setHasUserConsent(true, instance.context); // 隐私通知
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, instance.context);
            AppLovinPrivacySettings.setDoNotSell(false, instance.context);
        }
    }

    /**
     * Counterpart of grantConsent: clears consent and sets do-not-sell, while the age-restricted
     * flag is written as false in both.
     */
    static public void revokeConsent(){
        if (instance != null && instance.context != null) {
            AppLovinPrivacySettings.setHasUserConsent(false, instance.context); // 隐私通知
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, instance.context);
            AppLovinPrivacySettings.setDoNotSell(true, instance.context);
        }
    }


    public static void loadRewardVideo(String adUnit){}

    /**
     * Returns the readiness of the unit chosen after the test substitution. An unknown unit is
     * created and starts loading here, so the first call for it returns false, and a later call
     * can return true once onAdLoaded has fired.
     */
    static public boolean isRewardVideoAvaliable(String adUnit) {
        if (isAdSdkInitialized()) {
            String unitID = instance.mIsTest ? RewardId1 : adUnit;
            MaxRewardedAd rewardedAd = instance.getRewardedAd(unitID);
            if (rewardedAd != null)
                return rewardedAd.isReady();
            else
                instance.createRewardedAd(unitID);
        }

        return false;
    }

    /**
     * Shows only an ad that is already loaded; an unknown or unready unit, or a call before
     * initialization, does nothing and sends nothing to Unity.
     */
    static public void showRewardVideo(String adUnit) {
        if (isAdSdkInitialized()) {
            String unitID = instance.mIsTest ? RewardId1 : adUnit;

            MaxRewardedAd rewardedAd = instance.getRewardedAd(unitID);
            if (rewardedAd != null && rewardedAd.isReady()) {
                rewardedAd.showAd();
            }
        }
    }

    public static void loadInterstitial(){}

    /**
     * True if any registered interstitial is ready; false before initialization or when no
     * interstitial unit is registered.
     */
    static public boolean isInterstitialReady() {
        boolean isReady = false;

        if (isAdSdkInitialized()) {
            for (String adUnit : instance._interstitalAds.keySet()) {
                MaxInterstitialAd maxInterstitialAd = instance.getInterstitialAd(adUnit);
                if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    isReady = true;
                    break;
                }
            }
        }

        if (!isReady) {
            log(ADMAXTag, "interstitial is not ready.");
        }

        return isReady;
    }

    /**
     * Shows at most one ad: the first ready interstitial met in HashMap iteration order. That
     * order is unspecified, so with several ready units which one plays is not fixed.
     */
    static public void showInterstitial(String adUnit) {
        if (isAdSdkInitialized()) {
            boolean readyShowned = false;

            for (String eachAdUnit : instance._interstitalAds.keySet()) {
                MaxInterstitialAd maxInterstitialAd = instance.getInterstitialAd(eachAdUnit);
                if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    readyShowned = true;
                    maxInterstitialAd.showAd();
                    log(ADMAXTag, "show interstitial with adunit:" + eachAdUnit);
                    break;
                }
            }

            if (!readyShowned) {
                log(ADMAXTag, "could not show interstitial.");
            }
        }
    }

    static public void openInterstitialCache(boolean open, String adUnit) {}

    static public void checkToLoadInterstitialCache(String adUnit) {}

    /**
     * Goes through loadInterstitalByAdUnit, which skips empty strings and only creates a unit not
     * yet in the map.
     */
    static public void loadInterstitialCache() {
        if (isAdSdkInitialized()) {
            instance.loadInterstitalByAdUnit(instance.mInterCacheAdunit);
        }
    }

    //是否都已经准好了
    static public boolean isAllInterReady() {
        // Starts true and is cleared by the first registered ad that is not ready. Null entries
        // are skipped, and an empty map or an uninitialized SDK counts as not ready.
        boolean allReady = true;

        if (isAdSdkInitialized()) {
            for (String adUnit : instance._interstitalAds.keySet()) {
                MaxInterstitialAd maxInterstitialAd = instance.getInterstitialAd(adUnit);
                if (maxInterstitialAd != null && maxInterstitialAd.isReady() == false) {
                    allReady = false;
                    break;
                }
            }

            if (instance._interstitalAds.size() <= 0) {
                allReady = false;
            }
        } else {
            allReady = false;
        }

        return allReady;
    }

    /**
     * Opens the SDK's mediation debugger; needs only an Activity stored by init, not finished SDK
     * initialization.
     */
    static public void showTeseMode() {
        if (instance != null && instance.context != null)
            AppLovinSdk.getInstance(instance.context).showMediationDebugger();
    }

    /**
     * Guard used by most lookups and callbacks here: null and "" both count as no unit.
     */
    public static boolean isNotNullAndEmpty(String adUnit) {
        return (adUnit != null && !adUnit.isEmpty());
    }

    /**
     * Registers the unit's ad, resets its retry count and attaches this object as event and
     * revenue listener before calling loadAd, so the first load result reaches onAdLoaded or
     * onAdLoadFailed. Exceptions are logged with CreateReward_Failed as the fallback text.
     */
    private void createRewardedAd(String adUnit) {
        if (!isNotNullAndEmpty(adUnit)) {
            return;
        }

        try {
            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnit, context);
            addRewardedAd(adUnit, rewardedAd);
            // Registering a retry count here is what lets onAdLoadFailed schedule retries for this
            // unit.
            changeAdRetryTimes(adUnit, 0);
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
            rewardedAd.loadAd();

            log(ADMAXTag, "create rewardad with adunit:" + adUnit);
        } catch (Exception e) {
            printException(ADMAXTag, CreateReward_Failed, e);
        }
    }

    /**
     * Returns null for a null, empty or unregistered unit; callers treat null as not ready or as a
     * unit to create.
     */
    private MaxRewardedAd getRewardedAd(String adID) {
        if (isNotNullAndEmpty(adID)) {
            if (_rewardAds.containsKey(adID) == true) {
                return _rewardAds.get(adID);
            } else {
                log(ADMAXTag, "hashmap not contains adunit:" + adID);
            }
        }

        return null;
    }

    /**
     * The first ad stored for a unit is kept; a later add for the same unit is only logged.
     */
    private void addRewardedAd(String adID, MaxRewardedAd insertad) {
        if (_rewardAds.containsKey(adID) == false) {
            _rewardAds.put(adID, insertad);
        } else {
            log(ADMAXTag, "hashmap could not add adunit:" + adID);
        }
    }

    /**
     * Returns -1 for a null, empty or unknown unit, which onAdLoadFailed reads as do not retry.
     */
    private int getAdRetryTimes(String adID) {
        if (isNotNullAndEmpty(adID)) {
            if (_adsRetryTimes.containsKey(adID) == true) {
                return _adsRetryTimes.get(adID);
            } else {
                log(ADMAXTag, "retry times hashmap not contains adunit:" + adID);
            }
        }

        return -1;
    }

    /**
     * The first call for a unit stores 0 whatever times is; only later calls store times. Example:
     * changeAdRetryTimes(u, 3) on a new unit stores 0, and a second identical call stores 3.
     */
    private void changeAdRetryTimes(String adID, int times) {
        if (isNotNullAndEmpty(adID)) {
            if (_adsRetryTimes.containsKey(adID) == false) {
                _adsRetryTimes.put(adID, 0);
            } else {
                _adsRetryTimes.put(adID, times);
            }
        }
    }

    //加载指定的ad
    private void loadAd(MaxAd maxAd) {
        // A null ad is ignored; otherwise the ad's own unit is reloaded, which is how units refill
        // after being hidden or failing to display.
        if (maxAd != null) {
            loadAdByAdID(maxAd.getAdUnitId());
        }
    }

    /**
     * Checks the rewarded map first, so a unit in both maps reloads only its rewarded ad; unknown
     * units are ignored.
     */
    private void loadAdByAdID(String adID) {
        if (isNotNullAndEmpty(adID)) {
            if (_rewardAds.containsKey(adID) == true) {
                MaxRewardedAd rewardedAd = _rewardAds.get(adID);
                if (rewardedAd != null)
                    rewardedAd.loadAd();
            } else if (_interstitalAds.containsKey(adID)) {
                MaxInterstitialAd interstitialAd = _interstitalAds.get(adID);
                if (interstitialAd != null)
                    interstitialAd.loadAd();
            }
        }
    }

    /**
     * Chooses the kind of Unity message from map membership, rewarded before interstitial; None
     * makes the callbacks below send nothing.
     */
    private U3DCallbackEvent getCallbackEvent(String adUnitId) {
        U3DCallbackEvent result = U3DCallbackEvent.None;

        if (isNotNullAndEmpty(adUnitId)) {
            if (_rewardAds.containsKey(adUnitId)) {
                result = U3DCallbackEvent.Reward;
            } else if (_interstitalAds.containsKey(adUnitId)) {
                result = U3DCallbackEvent.Interstital;
            }
        }

        return result;
    }

    /**
     * Creates and loads the interstitial only when the unit is not registered yet; an existing
     * unit is neither replaced nor reloaded here.
     */
    private void loadInterstitalByAdUnit(String adUnit) {
        if (isNotNullAndEmpty(adUnit)) {
            MaxInterstitialAd interstitialAd = getInterstitialAd(adUnit);
            if (interstitialAd == null) {
                createInterstitialAd(adUnit);
            }
        }
    }

    //从ad对象中获取到对应的广告id
    private String getAdUnit(MaxAd ad) {
        // Null-safe read of the ad's unit, so callbacks given a null ad get null and skip their
        // work.
        String ret = null;
        if (ad != null) {
            ret = ad.getAdUnitId();
        }

        return ret;
    }

    private static void log(String tag, String msg) {
    }

    /**
     * Logs the exception message, falling back to the position label when the message is null or
     * empty, and to ExceptionNull when no exception is passed.
     */
    public static void printException(String tag, String position, Exception e) {
        if (e != null) {
            String msg = e.getMessage();
            if (isNotNullAndEmpty(msg)) {
                log(tag, msg);
            } else {
                log(tag, position);
            }
        } else {
            log(tag, ExceptionNull);
        }
    }


    // create
    private void createInterstitialAd(String adUnit) {
        if (!isNotNullAndEmpty(adUnit)) {
            return;
        }

        try {
            // Each interstitial unit gets its own new object; it is registered, given a zero retry
            // count and both listeners, then loaded, in the same order as createRewardedAd.
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnit, context);
            addInterstitialAd(adUnit, interstitialAd);
            changeAdRetryTimes(adUnit, 0);
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.loadAd();
            log(ADMAXTag, "create interstital with adunit:" + adUnit);
        } catch (Exception e) {
            printException(ADMAXTag, CreateInterstital_Failed, e);
        }
    }

    private MaxInterstitialAd getInterstitialAd(String adID) {
        if (isNotNullAndEmpty(adID)) {
            if (_interstitalAds.containsKey(adID) == true) {
                return _interstitalAds.get(adID);
            } else {
                log(ADMAXTag, "interstitals hashmap not contains adunit:" + adID);
            }
        }

        return null;
    }

    private void addInterstitialAd(String adID, MaxInterstitialAd insertad) {
        if (_interstitalAds.containsKey(adID) == false) {
            _interstitalAds.put(adID, insertad);
        } else {
            log(ADMAXTag, "interstital hashmap could not add adunit:" + adID);
        }
    }


    @Override
    public void onAdLoaded(final MaxAd ad) {
        final String adUnitId = ad.getAdUnitId();
        // A successful load resets the failure count, so the next failure starts again from a 2
        // second delay.
        changeAdRetryTimes(adUnitId, 0);

        if (isNotNullAndEmpty(adUnitId)) {
            log(ADMAXTag, "onAdLoaded:" + adUnitId);
            try {
                JSONObject loadjs = new JSONObject();
                loadjs.put("placementName", adUnitId);
                String json = loadjs.toString();
                // Rewarded units get OnMopubVideoLoadSuccess and interstitials
                // OnMopubInterstitialLoaded, both carrying only placementName; units in neither
                // map send nothing.
                U3DCallbackEvent callbackEvent = getCallbackEvent(adUnitId);
                if (callbackEvent == U3DCallbackEvent.Reward) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoLoadSuccess", json);
                } else if (callbackEvent == U3DCallbackEvent.Interstital) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialLoaded", json);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError e) {
        long delayMillis = 0L;

        // A result of -1 means an unregistered unit: no retry is scheduled and the log shows a
        // delay of 0.
        int currentTime = getAdRetryTimes(adUnitId);
        if (currentTime >= 0) {
            currentTime += 1;
            changeAdRetryTimes(adUnitId, currentTime);
            // Delay is 2^min(6, n) seconds for the n-th consecutive failure: n=1 gives 2000 ms,
            // n=3 gives 8000 ms, and from n=6 on it stays at 64000 ms.
            delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, currentTime)));
            // new Handler() binds to the Looper of the thread running this callback, so that
            // thread must have one; the retry also runs there.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log(ADMAXTag, "begin retry to loadad :" + adUnitId);
                    loadAdByAdID(adUnitId);
                }
            }, delayMillis); //延迟重连
        }

        log(ADMAXTag, "ad Load failure " + adUnitId + ", need to reload after :" + delayMillis);

        // Unity is told about every failure of a named unit, retried or not; errorinfo holds the
        // MaxError message.
        if (isNotNullAndEmpty(adUnitId)) {
            try {
                JSONObject loadjs = new JSONObject();
                loadjs.put("placementName", adUnitId);
                loadjs.put("errorinfo", e.getMessage());
                String json = loadjs.toString();

                U3DCallbackEvent callbackEvent = getCallbackEvent(adUnitId);
                if (callbackEvent == U3DCallbackEvent.Reward) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoLoadFailure", json);
                } else if (callbackEvent == U3DCallbackEvent.Interstital) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialFailed", json);
                }
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError e) {
        // The unit starts reloading before Unity is told. OnMopubVideoShowFailed is sent for any
        // unit here, rewarded or interstitial, since no event type is checked.
        loadAd(ad);
        String adUnit = getAdUnit(ad);
        if (isNotNullAndEmpty(adUnit)) {
            log(ADMAXTag, "playback error  " + adUnit);
            try {
                JSONObject displayfail = new JSONObject();
                displayfail.put("placementName", adUnit);
                displayfail.put("errorinfo", e.getMessage());
                String json = displayfail.toString();
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoShowFailed", json);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String adUnit = getAdUnit(ad);

        if (isNotNullAndEmpty(adUnit)) {
            try {
                JSONObject loadjs = new JSONObject();
                loadjs.put("placementName", adUnit);
                String json = loadjs.toString();

                // Only interstitials produce a message here; rewarded units send nothing from this
                // callback, their opened message comes from onRewardedVideoStarted.
                U3DCallbackEvent callbackEvent = getCallbackEvent(adUnit);
                if (callbackEvent == U3DCallbackEvent.Reward) {
                } else if (callbackEvent == U3DCallbackEvent.Interstital) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialShown", json);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String adUnit = getAdUnit(ad);

        if (isNotNullAndEmpty(adUnit)) {
            log(ADMAXTag, "video clicked  " + adUnit);

            try {
                JSONObject loadjs = new JSONObject();
                loadjs.put("placementName", adUnit);
                String json = loadjs.toString();

                U3DCallbackEvent callbackEvent = getCallbackEvent(adUnit);
                if (callbackEvent == U3DCallbackEvent.Reward) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoClicked", json);
                } else if (callbackEvent == U3DCallbackEvent.Interstital) {
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialClicked", json);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        String adUnit = getAdUnit(ad);

        if (isNotNullAndEmpty(adUnit)) {
            log(ADMAXTag, "video closed  " + adUnit);

            // For a rewarded unit, OnMopubVideoClosed with rewardNum 1 is sent only if
            // onUserRewarded set isComplete during this showing; the flag is then reset whether or
            // not the close was sent.
            U3DCallbackEvent callbackEvent = getCallbackEvent(adUnit);
            if (callbackEvent == U3DCallbackEvent.Reward) {
                if (isComplete == true) {
                    //如果完成了，才会回调广告关闭函数
                    try {
                        JSONObject closeAd = new JSONObject();
                        closeAd.put("rewardType", "");
                        closeAd.put("rewardNum", 1);
                        closeAd.put("placementName", adUnit);
                        String json = closeAd.toString();
                        UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoClosed", json);
                    } catch (Exception ex) {
                    }
                }
                isComplete = false;
            }

            // Both kinds start reloading after the rewarded close handling and before the
            // interstitial dismissal message.
            loadAd(ad);

            if (callbackEvent == U3DCallbackEvent.Interstital) {
                //消失回调
                try {
                    JSONObject loadjs = new JSONObject();
                    loadjs.put("placementName", adUnit);
                    String json = loadjs.toString();
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubInterstitialDismissed", json);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        String adUnit = getAdUnit(ad);

        if (isNotNullAndEmpty(adUnit)) {
            log(ADMAXTag, "reward video started  " + adUnit);

            // Clears reward state left from an earlier showing, so onAdHidden only reports a close
            // for a reward earned in this one.
            isComplete = false;
            {
                try {
                    JSONObject loadjs = new JSONObject();
                    loadjs.put("placementName", adUnit);
                    String json = loadjs.toString();
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoOpened", json);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        // Only logs; completion is reported to Unity from onUserRewarded instead.
        String adUnit = getAdUnit(ad);
        if (isNotNullAndEmpty(adUnit)) {
            log(ADMAXTag, "Rewarded video completed  :" + adUnit);
        }
    }


    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Without both the ad and the reward object, isComplete stays false, so the later close is
        // not reported.
        if (ad == null || reward == null)
            return;

        log(ADMAXTag, "onUserRewarded.");

        String adUnit = getAdUnit(ad);

        if (isNotNullAndEmpty(adUnit)) {
            // Set before the JSON is built, so onAdHidden still reports the close even if building
            // or sending this message throws.
            isComplete = true;
            try {
                JSONObject loadjs = new JSONObject();
                loadjs.put("rewardType", "");
                // rewardNum is sent as the string "0" here, while the close message in onAdHidden
                // sends the number 1.
                loadjs.put("rewardNum", "0");
                loadjs.put("placementName", adUnit);
                String json = loadjs.toString();
                UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubVideoCompleted", json);
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            // Needs both the ad and the stored Activity; the country code stays an empty string
            // when the SDK has no configuration.
            if (ad != null && context != null) {

                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
                if (appLovinSdk != null) {
                    AppLovinSdkConfiguration appLovinSdkConfiguration = appLovinSdk.getConfiguration();
                    String countryCode = "";
                    if (appLovinSdkConfiguration != null) {
                        countryCode = appLovinSdkConfiguration.getCountryCode();
                    }

                    JSONObject impressionData = new JSONObject();
                    impressionData.put("countryCode", countryCode);
                    impressionData.put("revenue", ad.getRevenue());
                    impressionData.put("adgroup_name", ad.getNetworkName());
                    impressionData.put("adUnitId", ad.getAdUnitId());
                    impressionData.put("adFormat", ad.getFormat().getDisplayName());
                    impressionData.put("placement", ad.getPlacement());
                    impressionData.put("networkPlacement", ad.getNetworkPlacement());
                    String impressionString = impressionData.toString();

                    // The impression object goes in as a string under ilrdJson, so Unity must
                    // parse that value a second time; impressionId carries the ad unit id.
                    JSONObject data = new JSONObject();
                    data.put("impressionId", ad.getAdUnitId());
                    data.put("ilrdJson", impressionString);
                    String dataString = data.toString();
                    log(ADMAXTag, "impression data adUnitId= " + ad.getAdUnitId() + "\ndata= " + dataString);
                    UnityPlayer.UnitySendMessage("AdGameObject", "OnMopubOnImpression", dataString);
                }
            }
        } catch (Exception ex) {

            // Any failure while reading ad fields or building the JSON, including a null format,
            // is caught here, so no impression message is sent for that ad.
            log(ADMAXTag, "ILRD  can't format impression data . exception = " + ex.toString());
        }
    }
}
