/*
 * Checks start-up at two levels. Robolectric has already created MyApplication from the manifest
 * and AppTestBase has started AppActivity. The SDK set-up is then read back through the log lines
 * it leaves under each service's tag and through stored preferences.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.maplehouse.gp.ichat.aa.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class AppStartTest extends AppTestBase {

    /**
     * The application's onCreate runs once on its own and twice more here. The counter ends at 2
     * with two startConnection lines, so only two of those three runs query the referrer. Firebase
     * still holds one app after them.
     */
    @Test
    public void appStartBringsUpTheSdksAndLooksUpTheReferrerOnTwoLaunches() {
        MyApplication app = MyApplication.getApplication();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals(1, FirebaseApp.getApps(app).size());
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(logs("Facebook").contains("activateApp com.maplehouse.gp.ichat.aa"));
        // get(0) checks that the first AppsFlyer line is the start call, carrying the package name
        // and the dev key.
        assertEquals("start com.maplehouse.gp.ichat.aa devKey=YOUR_APPSFLYER_DEV_KEY", logs("AppsFlyer").get(0));
        // This is the referrer that the connection returned, committed by GoogleReferrerHelper.
        assertEquals("utm_source=google-play&utm_medium=organic",
                app.getSharedPreferences("google_ref", 0).getString("google_ref", null));
        assertEquals("com.maplehouse.gp.ichat.aa.fileprovider", MyApplication.getAppUriForFile());

        app.onCreate();
        app.onCreate();
        assertEquals(2, app.getSharedPreferences("MyAppNativeData", 0).getInt("MyGoogleReferrerTimes", 0));
        assertEquals(2, Collections.frequency(logs("InstallReferrer"), "startConnection"));
        assertEquals(1, FirebaseApp.getApps(app).size());
    }

    /**
     * Checks what AppActivity.onCreate hands on: the activity reaches UnityPlayer and MarsUtil,
     * the splash sits visible on the content frame, and AppLovin starts muted. The first rewarded
     * unit's load result also reaches Unity as JSON.
     */
    @Test
    public void activityStartHandsOverTheSplashAndLoadsTheFirstRewardedUnit() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, MarsUtil.mContext);
        assertNotNull(MarsUtil.bgView.findViewById(R.id.imageView2));
        assertEquals(View.VISIBLE, MarsUtil.bgView.getVisibility());
        // The parent is the android.R.id.content frame, because addContentView adds views there.
        assertSame(activity.findViewById(android.R.id.content), MarsUtil.bgView.getParent());
        assertTrue(logs("AppLovin").contains("initialized, muted=true verboseLogging=false"));
        assertEquals("{\"placementName\":\"YOUR_REWARDED_AD_UNIT_ID\"}", lastUnity("AdGameObject.OnMopubVideoLoadSuccess"));
    }
}
