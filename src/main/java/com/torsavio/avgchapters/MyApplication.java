/*
 * Sets up the game's process-wide services on each launch. It installs multidex, stores itself in
 * a static field for later lookups, initializes Facebook and AppsFlyer after a Firebase check, and
 * caches the package name used for the file provider authority. A referrer helper runs only on the
 * first two launches, counted in a private SharedPreferences file.
 */
package com.torsavio.avgchapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.torsavio.avgchapters.statistics.AppsFlyerStat;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.cocos2dx.lua.AppActivity;

public class MyApplication extends MultiDexApplication
{
	/**
	 * Assigned in onCreate; getApp and getApplication return null before that.
	 */
	private static MyApplication _myApplication;
	private AppActivity _myAppActivity = null;
	private static final String PREFS_NAME = "MyAppNativeData";
	private static final String GoogleReferrerTimes = "MyGoogleReferrerTimes";
	public static String _packageName = "";
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/torsavio/avgchapters/MyApplication;->onCreate()V");
		// This hook runs before the delegated setup, which itself calls super.onCreate first.
		DexBridge.appClassOnCreateBefore(this);
		safedk_MyApplication_onCreate_864dc058f1c2605199ee5534f29ff685(this);
	}

	private void super$onCreate() {
		super.onCreate();
	}

	public static void safedk_MyApplication_onCreate_864dc058f1c2605199ee5534f29ff685(MyApplication app) {
		app.super$onCreate();

		// 检查fireapp是否已经初始化
		CommonUtils.checkToInitializeFireapp(app);

		//注册实例
		_myApplication = app;
		//初始化facebook
		app.initFacebook(false);
		//初始化AppsFlyer统计
		AppsFlyerStat.init();

		//regist referrer
		int times = app.getIntegerForKeyWithContext(app, GoogleReferrerTimes, 0);
		// The counter persists across launches: a stored 0 or 1 starts the helper and writes 1 or
		// 2, and once 2 is stored later launches skip it.
		if (times < 2)
		{
			GoogleReferrerHelper.getIns().start(app);
			times++;
			setIntegerForKeyWithContext(app, GoogleReferrerTimes, times);
		}

		// Read after _myApplication is set, since getApplication returns null before that;
		// getAppUriForFile builds on this value.
		_packageName = MyApplication.getApplication().getPackageName();
		Log.d("ReferrerTimes", "the times is now " + times);
	}

	public static Context getApp()
	{
		return _myApplication;
	}

	public static MyApplication getApplication()
	{
		return _myApplication;
	}
	
	public void SetAppActivity(AppActivity act)
	{
		_myAppActivity = act;
	}
	
	private void initFacebook(Boolean debug) {
		if (!FacebookSdk.isInitialized()) {
			MarsLog.i("fbsdk is not auto initialized when app launched,we should initialized it by manual.");
			// Passes the static _myApplication, which onCreate assigns before calling
			// initFacebook.
			FacebookSdk.sdkInitialize(_myApplication);
		}
        AppEventsLogger.activateApp(this);
    }

    public int getIntegerForKeyWithContext(Context context, String key, int defaultValue)
    {
		SharedPreferences settings = context.getSharedPreferences(MyApplication.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
    }

	public static void setIntegerForKeyWithContext(Context context, String key, int value)
	{
		SharedPreferences settings = context.getSharedPreferences(MyApplication.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning, so the new count is stored before onCreate
		// goes on.
		editor.commit();
	}

	public static String getAppPackageName() {
		Log.d("MyLog",_packageName);
		return _packageName;
	}

	/**
	 * Example: package "com.torsavio.avgchapters" gives "com.torsavio.avgchapters.fileprovider". Before
	 * onCreate it returns just ".fileprovider".
	 */
	public static String getAppUriForFile() {
		return _packageName + ".fileprovider";
	}
}
