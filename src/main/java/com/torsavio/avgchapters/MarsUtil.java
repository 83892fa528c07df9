/*
 * Static helpers for an Android app that hosts a UnityPlayer: device and memory queries,
 * clipboard, toasts, permissions, a text-input dialog, a web layer, a fading splash view and
 * copying of bundled assets to storage. Results go back either as return values or as
 * UnityPlayer.UnitySendMessage calls on the UI thread. init must run first with an Activity,
 * because nearly every method casts or reads mContext and the asset copies run on the executor it
 * creates. Static fields carry state between calls: the current input dialog, the web layer, the
 * splash view, the last keyboard height and the last memory readings.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.maplehouse.gp.ichat.aa.R;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarsUtil {
    /**
     * Set once by init and cast to Activity by most methods, so it must be an Activity and not an
     * application context.
     */
    static Context mContext;
    /**
     * Cached pool that runs each asset copy as its own task; created by init, so copying before
     * init throws a NullPointerException.
     */
    static ExecutorService executorService;


    /**
     * The one input dialog reused by the showInputArea methods; hideInputArea sets it to null so
     * the next show builds a new one.
     */
    static GEditBoxDlg mGEditBox;
    static int mSoftKeyboardHigh;

    /**
     * Last value computed by getInputAreaHeight, returned as is if that computation throws.
     */
    static int mInputAreaHeight;
    /**
     * Last keyboard height seen by the listener in init; reset to 0 on hide and read by
     * getKeyBoardHeight.
     */
    static int mKeyBoradHeight;
    /**
     * Splash container stored by ShowAndroidView and faded out by CloseAndroidView.
     */
    static public ViewGroup bgView;
    static public ImageView logoView;


    public MarsUtil() {
    }

    /**
     * Stores the context, builds a new thread pool on every call and registers the keyboard
     * listener against the Activity.
     */
    public static void init(final Context context) {
        mContext = context;
        executorService = Executors.newCachedThreadPool();
        //输入法跟随
        //输入法上下弹出监听
        SoftKeyBoardListener.setListener((Activity) mContext
                , new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d("1", "SHOW键盘显示 高度" + height);
                // Stored before the null check, so getKeyBoardHeight reports the height even when
                // no dialog is open.
                mKeyBoradHeight = height;
                if (null != mGEditBox) {
                    mGEditBox.onKeyBoradShow(height);
                    // A dialog created with noInputBox set makes Unity receive the fixed string
                    // "320" instead of the measured height.
                    if (mGEditBox.noInputBox) {
                        UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardShow", "320");
                    }
                    else {
                        UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardShow", height+"");
                    }

                }
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d("1", "Hide键盘显示 高度" + height);
                // Zero marks the keyboard as closed for getKeyBoardHeight, whatever height the
                // listener passes.
                mKeyBoradHeight = 0;
                if (null != mGEditBox) {
                    mGEditBox.onKeyBoradHide(height);
                    UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardHide", height+"");
                }
            }
        });
    }

    /**
     * Loads "org.cocos2dx.lua." plus pkgName, builds it with its public no-argument constructor
     * and calls the named method that takes one primitive boolean. A missing class yields false; a
     * missing method or constructor, or an exception from the call, is thrown to the caller.
     */
    public static boolean callJavaMethod(String pkgName, String functionName, boolean param) throws Exception {
        String fullClassName = "org.cocos2dx.lua." + pkgName;
        Boolean result = false;
        try {
            Class<?> cls = Class.forName(fullClassName);
            Method method = cls.getMethod(functionName, Boolean.TYPE);
            Object obj = cls.newInstance();
            result = (Boolean)method.invoke(obj, param);
        } catch (ClassNotFoundException e) {

            Log.d("Advertise", "Class is no exist.");
        }

        return result;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; an error such as no app able to handle it is
     * swallowed, and "" is returned in every case.
     */
    public static String jumpBrowser(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try{
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext,intent);
        }catch (Exception e){

        }
        return "";
    }

    public static void copyStr2Sys(String copyStr){
        // Surrounding whitespace is trimmed before the text goes to the clipboard.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copyStr.trim());
    }
    public static String getClipboardStr() {
        MarsLog.i("=======start getClipboardStr");
        try{
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            // 检查剪贴板是否有内容
            if (cm == null || !cm.hasPrimaryClip()) {
                return "";
            }
            // Only the first clip item is read; an item with no text makes toString throw, which
            // the catch turns into "".
            ClipData clip = cm.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            return item.getText().toString();

        } catch (Exception ee){
            MarsLog.i("======= getClipboardStr error:"+ee.toString());
        }

        return "";
    }

    /**
     * The toast is built on the UI thread, so this can be called from any thread.
     */
    public static void platformToast(final String info){
        Activity ma = (Activity)mContext;
        ma.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the versionName of this package, or the string "unkown" if the package lookup fails.
     */
    public static String getVersionName() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unkown";
        }
    }

    public static String getNativePhoneNum() {
        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            return "unkown";
        } catch (Exception e) {
            return "unknown";
        }

    }

    /**
     * Build.MANUFACTURER is used when non-null; otherwise "unknown" is returned.
     */
    public static String getManu() {
        String manu = "unknown";
        try {
            String temp = android.os.Build.MANUFACTURER;
            if (null != temp
                ) {
                manu = temp;
            }
        } catch (Exception e) {
        }
        return manu;
    }

    public static String getphoneMode() {
        String mode = "unknown";
        try {
            String temp = android.os.Build.MODEL;
            if (null != temp) {
                mode = temp;
            }
        } catch (Exception e) {

        }
        return mode;
    }

    /**
     * Returns Build.VERSION.RELEASE, "unknown" when it is null, and "unkown" only if reading it
     * throws.
     */
    public static String getOSVersion() {//phone os version
        try {

            String osVer = android.os.Build.VERSION.RELEASE;
            if (null == osVer) {
                return "unknown";
            }
            return osVer;

        } catch (Exception ee) {
        }
        return "unkown";

    }

    public static String getAvailMemo() {
        try {
            // 获取android当前可用内存大小
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes and both divisions truncate: 3,221,225,472 bytes becomes
            // "3072MB".
            return (mi.availMem / 1024 / 1024) + "MB";

        } catch (Exception e) {

            return "unkown";
        }
    }

    static String getTotMemo() {
        try {
            // 获取android总内存大小
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Same byte-to-MB conversion as getAvailMemo, applied to totalMem.
            return (mi.totalMem / 1024 / 1024) + "MB";

        } catch (Exception e) {

            return "unkown";
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, or "" when the lookup throws.
     */
    static String getAndroidId(){
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }

        return androidId;
    }

    /**
     * Blocks while Google Play services answers, and that client throws IllegalStateException when
     * called on the main thread; every failure leaves the default "no adid".
     */
    static public  String getADIDStr(){

        AdvertisingIdClient.Info adInfo = null;
        String adId = "no adid";
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
            if(adInfo != null){
                adId = adInfo.getId();
            }
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {

            e.printStackTrace();
        } catch (Exception exception){

        }
        return adId;
    }

    /**
     * Opens the input dialog with an input box, on the UI thread; the true result only means the
     * work was posted.
     */
    static public boolean showInputArea(final int tipType, final int max, final String oldWord, final String title, final String info){
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = ((Activity) mContext).getWindow();
                    // ADJUST_PAN pans the window to keep the focused field visible above the
                    // keyboard.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                    // A reused dialog keeps the noInputBox value it was created with, so calling
                    // this after showInputAreaWithNoInputBox without hideInputArea in between
                    // keeps noInputBox true.
                    if(null!=mGEditBox){
                        mGEditBox.InitParam(oldWord, tipType, max, title, info, 0, 2, 0, 100);
                        mGEditBox.show();
                        mGEditBox.onAttch();
                    } else {
                        mGEditBox = new GEditBoxDlg(mContext, "title ", oldWord, tipType, max
                                , title, info, 0, 2, 0, 100);
                        mGEditBox.noInputBox = false;
                        mGEditBox.show();
                    }
                }
                catch (Exception ee){

                }
            }
        });
        return true;
    }

    /**
     * Same as showInputArea except that a newly created dialog gets noInputBox true, which makes
     * the keyboard listener report 320 to Unity.
     */
    static public boolean showInputAreaWithNoInputBox(final int tipType, final int max, final String oldWord, final String title, final String info){
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = ((Activity) mContext).getWindow();
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                    if(null!=mGEditBox){
                        mGEditBox.InitParam(oldWord, tipType, max, title, info, 0, 2, 0, 100);
                        mGEditBox.show();
                        mGEditBox.onAttch();
                    } else {
                        mGEditBox = new GEditBoxDlg(mContext, "title ", oldWord, tipType, max
                                , title, info, 0, 2, 0, 100);
                        mGEditBox.noInputBox = true;
                        mGEditBox.show();
                    }
                }
                catch (Exception ee){

                }
            }
        });
        return true;
    }
    /**
     * Runs on the calling thread, not posted, and drops the dialog so the next show call creates a
     * new one with a fresh noInputBox flag.
     */
    static public boolean hideInputArea() {
        // 关闭编辑界面
        if (null != mGEditBox) {
            mGEditBox.closeKeyboard();
            mGEditBox.dismiss();
            mGEditBox = null;
        }
        return true;
    }
    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one; the dialog is
     * only hidden and stays in mGEditBox for later reuse.
     */
    static public boolean invisibleInputArea() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 隐藏编辑界面
                try {
                    if (null != mGEditBox) {
                        mGEditBox.hide();
                    }
                }catch (Exception e){

                }
            }
        });
        return true;
    }
    /**
     * keylen is not read; the result is the height last stored by the keyboard listener, 0 after a
     * hide.
     */
    static public int getKeyBoardHeight(int keylen) {
        return mKeyBoradHeight;
    }

    /**
     * height is not read. Example at density 2.0: dip2px(416) gives 832, and with a 96 px
     * navigation bar the result is 928.
     */
    static public int getInputAreaHeight(int height) {
        try {
            mInputAreaHeight = dip2px(416);
            if (isNavigationBarExist()) {
                mInputAreaHeight += getNaviBarHeight();
            }
        } catch (Exception ee){}
        return mInputAreaHeight;
    }

    static public String getInputAreaConent(int con){
        String retstr = "";
        try {
            // With no dialog open this throws a NullPointerException, which the catch turns into
            // "".
            retstr = mGEditBox.getInputContent();

        } catch (Exception ee){

        }
        return retstr;
    }

    public static String hideSysUi() {
        try {
            Activity ma = (Activity) mContext;
            ma.runOnUiThread(new Runnable() {

                public void run() {

                    Activity ma = (Activity) mContext;
                    // Hides the status and navigation bars and lays the content out behind them;
                    // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
                    ma.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    // Hide status bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN |

                                    // Hide the nav bar and make it stay
                                    // hidden
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
        } catch (Exception e) {

        }
        return "";
    }

    private static int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics()
                .density;
        // Adding 0.5 before the int cast rounds to nearest: 300 px at density 2.0 gives 150.
        return (int) ((pxValue / scale) + 0.5f);
    }

    static public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounded the same way: 10.3 dip at density 3.0 is 30.9 + 0.5 = 31.4, which becomes 31.
        return (int) (dipValue * scale + 0.5f);
    }

    //判断是否存在底部虚拟导航键
    public static boolean isNavigationBarExist() {
        // Compares the full display size with the size the app may use; any shortfall in either
        // dimension is taken as a navigation bar.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Below API 17 dm keeps zero sizes, so both differences are negative and the result is
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        }
        int maxHeight = dm.heightPixels;
        int maxWidth= dm.widthPixels;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int currentHeight = metrics.heightPixels;
        int currentWidth = metrics.widthPixels;
        // Example: real 1080x2400 against current 1080x2270 leaves 130 px of height, so the result
        // is true.
        if ((maxWidth - currentWidth) > 0 || (maxHeight - currentHeight) > 0) {
            return true;
        }

        return false;
    }

    public static int getNaviBarHeight(){
        int naviBarHight = 0;
        int resourceId = 0;
        // Only whether the config_showNavigationBar resource exists is checked, not its value; if
        // it is absent the result is 0.
        int rid = mContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = mContext.getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            naviBarHight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return naviBarHight;

    }


    //检查 android 权限
    public static boolean checkPermission(String ps) {
        // 当API低于23时不做检查
        boolean isGranted = true;
        // The array holds one permission, so the loop runs once and the result is that
        // permission's grant state on API 23 and above, or true below.
        String[] permissions = new String[]{ps};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                isGranted = mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return isGranted;
    }

    /**
     * Always returns false; the user's answer arrives later through the Activity's permission
     * result callback with reqCode.
     */
    public static boolean requestPermission(String ps, int reqCode) {
        String[] permissions = new String[]{ps};

        ActivityCompat.requestPermissions((Activity) mContext, permissions, reqCode);

        return false;
    }

    //检查android 系统通知权限
    public static int getSysNotificationState(String info) {
        // Result codes: 1 when notifications are allowed, 0 for any other app-op mode, 2 when the
        // state cannot be read.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.BASE) {
            return 2;
        }
        int code = 2;//未知
        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            }
            // 定义 AppOpsManager 的静态变量
            // OP_POST_NOTIFICATION and checkOpNoThrow are reached by reflection. If either lookup
            // fails, the catch leaves code at 2. Below API 19, appOpsClass stays null, so this
            // line throws and the result is also 2.
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored and the platform's op
            // code is read.
            int opPostNotificationCode = (Integer) opPostNotificationValue.get(Integer.class);
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // 调用 AppOpsManager 的 checkOpNoThrow 检查权限系统返回结果
            int checkResult = (int) checkOpNoThrowMethod.invoke(mAppOps, opPostNotificationCode, uid, pkg);
            if (checkResult == AppOpsManager.MODE_ALLOWED) {
                code = 1;
            }else{
                code = 0;
            }
        } catch (Exception e) {
            MarsLog.i("getSysNotificationState error=="+e.toString());
            e.printStackTrace();
        }
        MarsLog.i("getSysNotificationState==>"+code);
        return code;


    }

    //跳转到系统设置
    public static int jumpToSysSetting(String info) {
        // Opens the general Settings screen through the start helper and returns 1 either way.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, intent);
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, intent);
        }

        return 1;
    }

    public static String getFireBaseNotifyToken(){
        String tokenstr = "unknown";
        try {
            // Reads the same private preferences file and key that setFCMToken writes, with
            // "unknown" when nothing is stored.
            SharedPreferences ex = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
            tokenstr = ex.getString("notify_token", "unknown");
        } catch (Exception exception) {
            MarsLog.e(exception.toString());
        }
        MarsLog.i("getFireBaseNotifyToken====>"+tokenstr);

        return tokenstr;
    }

    public static void setFCMToken(String tokenstr) {
        // Null or empty tokens are ignored, so an existing stored token can't be cleared through
        // this method.
        if(tokenstr == null || "".equals(tokenstr)){
            MarsLog.i("set token is null======>");
            return;
        }
        try {
            SharedPreferences ex = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = ex.edit();
            editor.putString("notify_token", tokenstr.toString());
            // commit writes synchronously, so a read that follows sees the new token.
            editor.commit();
        } catch (Exception exception) {
            MarsLog.e(exception.toString());
        }
    }

    public static void onFCMCall(String info) {
        // Calls before init, or with no payload, are dropped without notifying Unity.
        if (info == null || mContext == null)
            return;

        MarsLog.i("fcm callback===>" + info);
        Activity act = (Activity) mContext;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveNotifyFromFirebase", info);

            }
        });

    }

    static GWebLayer mWebviewLayer;
    static String mjsonStrDpInfo = "";

    /**
     * Each call builds a new GWebLayer on the UI thread and replaces the layer that
     * HandleWebViewActivityResult forwards to.
     */
    public static void ShowWebView(String url) {

        try {
            if(null != mContext) {
                Activity activity = (Activity) mContext;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mWebviewLayer = new GWebLayer(mContext, url);
                        mWebviewLayer.show();
                    }
                });
            } else {
                MarsLog.e("MarsUtil init error!!!");
            }
        }catch (Exception ee){
            MarsLog.e("MarsUtil init error!!!");
        }
    }

    /**
     * Passes activity results to the most recent web layer; false when none has been shown.
     */
    public static boolean HandleWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mWebviewLayer) {
            return mWebviewLayer.onHandleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Only stores the view; myActivity is not read.
     */
    public static void ShowAndroidView(ViewGroup view,Activity myActivity) {
        if(view == null){
            Log.d("UILog","show splash view has not layout view .");
            return;
        }
        bgView = view;

    }

    /**
     * Fades bgView from opaque to transparent over 500 ms, then sets it GONE and swaps its image
     * for the tranig drawable; lan is not read.
     */
    public static void CloseAndroidView(String lan) {
        if(bgView == null){
            return;
        }

        // Runs on UnityPlayer.currentActivity rather than mContext.
        final Activity ma = UnityPlayer.currentActivity;
        ma.runOnUiThread(new Runnable() {

            public void run() {

                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bgView.setVisibility(View.GONE);
                        ImageView iv = bgView.findViewById(R.id.imageView2);
                        if(iv != null){
                            iv.setImageResource(R.drawable.tranig);
                            Log.d("UILog", "set image view with tranig .");
                        }else{
                            Log.d("UILog", "cant find image view .");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bgView.startAnimation(alphaAnimation);
            }
        });

    }

    /**
     * Copies one asset to a file path on the pool; the task returns at once if the target exists,
     * so files already copied are never overwritten.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void CopyFielFromStreamingAssets(final String full_file_path,final String full_target_path){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {


                    File f = new File(full_target_path);
                    if (f.exists()) {
                        return;
                    }
                    try (InputStream in = mContext.getResources().getAssets().open(full_file_path);
                         FileOutputStream out = new FileOutputStream(full_target_path)) {
                        // A 1 MiB buffer is reused for each read; the loop stops once read returns
                        // 0 or -1.
                        byte[] buf = new byte[1024 * 1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    }

                    MarsLog.i("dev---finish-"+full_file_path);
                } catch (IOException e) {
                    // A copy that failed partway is removed, so that a later call copies it again.
                    new File(full_target_path).delete();
                    e.printStackTrace();
                }
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void MoveConfigToPersistentFromStream() {
        // Copies every file listed under the StoryConfigs and BooksZip/data_s assets into matching
        // folders of the external files directory. The copies are only queued on the pool, so this
        // returns before they finish.
        try {
            File dataDir = MarsUtil.mContext.getExternalFilesDir(null);
            String storyConfigsPath = dataDir.getPath() + "/StoryConfigs/";
            String booksZipPath = dataDir.getPath() + "/BooksZip/data_s/";

            File storyConfigs = new File(storyConfigsPath);
            if (!storyConfigs.exists()) {
                storyConfigs.mkdirs();
            }

            File booksZip = new File(booksZipPath);
            if (!booksZip.exists()) {
                booksZip.mkdirs();
            }

            // list returns names only, so each is joined to the asset folder for reading and to
            // the target folder for writing.
            String[] configs = MarsUtil.mContext.getResources().getAssets().list("StoryConfigs");
            for (int i = 0; i < configs.length; i++) {
                String fileName = configs[i];
                String streamingFullPath = "StoryConfigs" + "/" + fileName;
                String presistentFullPath = storyConfigsPath + fileName;
                CopyFielFromStreamingAssets(streamingFullPath, presistentFullPath);
            }

            String[] storyZips = MarsUtil.mContext.getResources().getAssets().list("BooksZip/data_s");
            for (int i = 0; i < storyZips.length; i++) {
                String fileName = storyZips[i];
                String streamingFullPath = "BooksZip/data_s" + "/" + fileName;
                String presistentFullPath = booksZipPath + fileName;
                CopyFielFromStreamingAssets(streamingFullPath, presistentFullPath);
            }

        }catch( IOException e){
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void CopyConfigToPersistentFromStreamByPath(String data_path) {
        try {
            File dataDir = new File(data_path);
            MarsLog.i("CopyConfig  " + Environment.getExternalStorageState()+data_path);
            String storyConfigsPath = dataDir.getPath() + "/StoryConfigs/";
            String booksZipPath = dataDir.getPath() + "/BooksZip/data_s/";
            String languagePath = dataDir.getPath() + "/ChaptersAssets/";


            File storyConfigs = new File(storyConfigsPath);
            if (!storyConfigs.exists()) {
                storyConfigs.mkdirs();
            }

            File booksZip = new File(booksZipPath);
            if (!booksZip.exists()) {
                booksZip.mkdirs();
            }

            File languageConfig = new File(languagePath);
            if (!languageConfig.exists()) {
                languageConfig.mkdirs();
            }

            String[] configs = MarsUtil.mContext.getResources().getAssets().list("StoryConfigs");
            for (int i = 0; i < configs.length; i++) {
                String fileName = configs[i];
                String streamingFullPath = "StoryConfigs" + "/" + fileName;
                String presistentFullPath = storyConfigsPath + fileName;
                CopyFielFromStreamingAssets(streamingFullPath, presistentFullPath);
            }

            String[] storyZips = MarsUtil.mContext.getResources().getAssets().list("BooksZip/data_s");
            for (int i = 0; i < storyZips.length; i++) {
                String fileName = storyZips[i];
                String streamingFullPath = "BooksZip/data_s" + "/" + fileName;
                String presistentFullPath = booksZipPath + fileName;
                CopyFielFromStreamingAssets(streamingFullPath, presistentFullPath);
            }


            //language
            String[] languages = MarsUtil.mContext.getResources().getAssets().list("Language");
            for (int i = 0; i < languages.length; i++) {
                String fileName = languages[i];
                String streamingFullPath = "Language" + "/" + fileName;
                String presistentFullPath = languagePath + fileName;
                CopyFielFromStreamingAssets(streamingFullPath, presistentFullPath);
            }

        }catch( IOException e){
            e.printStackTrace();
        }
    }



    /**
     * Reads the stream to its end and closes both streams; if a read throws, the bytes gathered so
     * far are returned.
     */
    static private byte[] readtextbytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 * 1024]; // adjust buffer size according to your needs
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toByteArray();
    }

    /**
     * Reads a whole asset through UnityPlayer.currentActivity into memory.
     */
    public static byte[] loadFile(String name) {
        InputStream inputStream = null;
        try {
            inputStream = UnityPlayer.currentActivity.getAssets().open(name);
        } catch (IOException e) {
            Log.e("assets.example", e.getMessage());
            // An asset that can't be opened gives no bytes.
            return new byte[0];
        }

        // 循环读取文件
        return readtextbytes(inputStream);
    }

    /**
     * getTotalPss is in KB, so dividing by 1024.0 gives MB: 204800 becomes 200.0. Returns -1.0
     * when the query fails.
     */
    public static float GetMemory() {
        float result = -1.0f;
        try {
            int myProcessId = android.os.Process.myPid();
            // 创建内存管理服务对象
            ActivityManager manager =(ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int[] pids = new int[]{myProcessId};
            Debug.MemoryInfo[] memoryInfoArray = manager.getProcessMemoryInfo(pids);
            Debug.MemoryInfo processMemoryInfo = memoryInfoArray[0];

            int res = processMemoryInfo.getTotalPss();
            result = res/1024.0f;

        }catch (Exception ee){
            Log.e("GetMemory", ee.getMessage());
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String LogAppSummary(){
        MarsLog.i("【内存m】LogAppSummary");
        try {
            int myProcessId = android.os.Process.myPid();
            // 创建内存管理服务对象
            ActivityManager manager =(ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int[] pids = new int[]{myProcessId};
            Debug.MemoryInfo[] memoryInfoArray = manager.getProcessMemoryInfo(pids);
            Debug.MemoryInfo processMemoryInfo = memoryInfoArray[0];

            String result = String.format("[内存]Java Heap: %sKB,Native Heap: %sKB,Code: %sKB,Stack: %sKB,Graphics: %sKB,Private-other: %sKB,System: %sKB,Total: %sKB,Swap: %sKB",processMemoryInfo.getMemoryStat("summary.java-heap"),
                    processMemoryInfo.getMemoryStat("summary.native-heap"),processMemoryInfo.getMemoryStat("summary.code"),
                    processMemoryInfo.getMemoryStat("summary.stack"),processMemoryInfo.getMemoryStat("summary.graphics"),processMemoryInfo.getMemoryStat("summary.private-other"),
                    processMemoryInfo.getMemoryStat("summary.system"),processMemoryInfo.getMemoryStat("summary.total-pss"),processMemoryInfo.getMemoryStat("summary.total-swap"));
            MarsLog.i(result);
        }catch (Exception ee){
            Log.e("GetMemory", ee.getMessage());
        }
        return "";

    }

    public static void onSystemUiVisibilityChange(int visibility) {
    }


    /**
     * Only tells Unity the web view closed, passing the URL or "" for null or empty; mWebviewLayer
     * is left as it is.
     */
    public static void DismissWebView(String url) {
        try {
            if(null != mContext) {

                Activity ma = (Activity) mContext;
                ma.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnWebviewClosed", url !=null && !url.isEmpty() ? url:"");
                    }
                });
            }
            else {
                MarsLog.e("MarsUtil DismissWebView error!!!");
            }
        }catch (Exception ee){
            MarsLog.e("MarsUtil DismissWebView error!!!");
        }
    }

    /**
     * Free system memory in KB, as of the last UpdateUnUseMemory call.
     */
    public static long mUnUseMemory;
    /**
     * Sum of the app memory fields in MB, as of the last UpdateAppUsedMemory call.
     */
    public static long mAppUsedMemory;

    public static void UpdateUnUseMemory() {

        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Fills the shared memoryInfo, which GetMemThreshold also refreshes, so the value printed
        // by UpdateAppUsedMemory comes from whichever ran last.
        mActivityManager.getMemoryInfo(memoryInfo);
        mUnUseMemory = memoryInfo.availMem / 1024; // 可用内存 单位kb
    }

    static Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
    public static void UpdateAppUsedMemory() {
        Debug.getMemoryInfo(debugMemoryInfo);
        // The nine fields are in KB and their sum is divided by 1024, so 307200 KB of totals
        // becomes 300.
        mAppUsedMemory = (debugMemoryInfo.dalvikPrivateDirty + debugMemoryInfo.dalvikPss + debugMemoryInfo.dalvikSharedDirty + debugMemoryInfo.nativePrivateDirty + debugMemoryInfo.nativePss + debugMemoryInfo.nativeSharedDirty + debugMemoryInfo.otherPrivateDirty + debugMemoryInfo.otherPss + debugMemoryInfo.otherSharedDirty)/1024;

        System.out.println("Mem dalvikPrivateDirty "+debugMemoryInfo.dalvikPrivateDirty);
        System.out.println("Mem dalvikPss "+debugMemoryInfo.dalvikPss);
        System.out.println("Mem dalvikSharedDirty "+debugMemoryInfo.dalvikSharedDirty);
        System.out.println("Mem nativePrivateDirty "+debugMemoryInfo.nativePrivateDirty);
        System.out.println("Mem nativePss "+debugMemoryInfo.nativePss);
        System.out.println("Mem nativeSharedDirty "+debugMemoryInfo.nativeSharedDirty);
        System.out.println("Mem otherPrivateDirty "+debugMemoryInfo.otherPrivateDirty);
        System.out.println("Mem otherPss "+debugMemoryInfo.otherPss);
        System.out.println("Mem otherSharedDirty "+debugMemoryInfo.otherSharedDirty);
        System.out.println("Mem Total "+(debugMemoryInfo.dalvikPrivateDirty + debugMemoryInfo.dalvikPss + debugMemoryInfo.dalvikSharedDirty + debugMemoryInfo.nativePrivateDirty + debugMemoryInfo.nativePss + debugMemoryInfo.nativeSharedDirty + debugMemoryInfo.otherPrivateDirty + debugMemoryInfo.otherPss + debugMemoryInfo.otherSharedDirty));
        System.out.println("Mem memoryInfo "+memoryInfo.toString());

    }

    /**
     * Static fields initialise in text order when the class loads, so this exists before any
     * method above can use it.
     */
    static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    /**
     * Refreshes the shared memoryInfo and returns its threshold in MB; mUnUseMemory is not updated
     * here.
     */
    public static long GetMemThreshold() {

        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        mActivityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.threshold / 1024 / 1024; // 内存阈值 单位MB

    }

    public static long GetUnUseMemory() {
        return mUnUseMemory;
    }
    public static long GetAppUsedMemory() {
        return mAppUsedMemory;
    }

    /**
     * Logs a fixed debug line, skips a null intent and otherwise starts the activity with the
     * given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
