/*
 * Calls MarsUtil's static methods the way Unity does, against the activity that AppTestBase
 * starts. Most tests call a method, run idle() so that posted UI work happens, and then check the
 * effects through Robolectric shadows. What Unity was sent is read from the Unity log tag. Asset
 * copies run on MarsUtil.executorService, so the copy test waits by shutting that pool down.
 * Static state such as the log flag is restored where a test changes it.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import com.maplehouse.gp.ichat.aa.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MarsUtilTest extends AppTestBase {

    /**
     * jumpBrowser is expected to return "" both when the view intent starts and when nothing can
     * handle the URL.
     */
    @Test
    public void jumpBrowserStartsAViewIntentAndSwallowsAUrlThatNothingOpens() {
        assertEquals("", MarsUtil.jumpBrowser("https://example.com/a"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/a", started.getDataString());

        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // second call still returning "" shows that jumpBrowser handles that case itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("", MarsUtil.jumpBrowser("nothing://opens"));
    }

    /**
     * An empty clipboard reads as "". Text is trimmed on the way in or out, so "  code X7 \n"
     * reads back as "code X7".
     */
    @Test
    public void clipboardKeepsTrimmedTextAndReadsEmptyAsBlank() {
        assertEquals("", MarsUtil.getClipboardStr());
        MarsUtil.copyStr2Sys("  code X7 \n");
        assertEquals("code X7", MarsUtil.getClipboardStr());
    }

    @Test
    public void toastShowsTheText() {
        MarsUtil.platformToast("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The memory figures are in MB: 3221225472 / 1048576 = 3072 and 4294967296 / 1048576 = 4096.
     */
    @Test
    public void deviceFactsComeFromTheHost() {
        assertEquals("1.0", MarsUtil.getVersionName());
        assertEquals(Build.MANUFACTURER, MarsUtil.getManu());
        assertEquals(Build.MODEL, MarsUtil.getphoneMode());
        assertEquals(Build.VERSION.RELEASE, MarsUtil.getOSVersion());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 3221225472L;
        mi.totalMem = 4294967296L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        assertEquals("3072MB", MarsUtil.getAvailMemo());
        assertEquals("4096MB", MarsUtil.getTotMemo());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", MarsUtil.getAndroidId());
    }

    /**
     * The test body runs on the main looper thread, where the call answers "no adid". From another
     * thread it returns a 36-character id made of hex digits and dashes.
     */
    @Test
    public void advertisingIdIsReadOffTheMainThreadOnly() throws Exception {
        assertEquals("no adid", MarsUtil.getADIDStr());
        String[] id = new String[1];
        Thread unity = new Thread(() -> id[0] = MarsUtil.getADIDStr());
        unity.start();
        unity.join();
        assertTrue(id[0].matches("[0-9a-f-]{36}"));
    }

    /** What the soft keyboard does to the activity's visible window. */
    private void keyboard(int height) {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinking the display by the keyboard height and then dispatching a global layout by
        // hand is what makes SoftKeyBoardListener see the change. keyboard(0) restores the full
        // height.
        display.setHeight(activity.getResources().getDisplayMetrics().heightPixels - height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private boolean softInputVisible() {
        return shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    @Test
    public void inputAreaTakesTypingAboveTheKeyboardAndHidesOrCloses() {
        assertEquals("", MarsUtil.getInputAreaConent(0));
        // The arguments here are 0, a max of 8, the old word, the title and the info. The field
        // shows "Ann", and the appended text is cut at 8 letters, giving "Annabell".
        MarsUtil.showInputArea(0, 8, "Ann", "Name", "Up to 8 letters");
        idle();
        GEditBoxDlg dlg = MarsUtil.mGEditBox;
        assertTrue(dlg.isShowing());
        assertTrue(dlg.mInputEdit.hasFocus());
        assertTrue(softInputVisible());
        assertEquals("Ann", dlg.mInputEdit.getText().toString());
        dlg.mInputEdit.append("abelle-Marie");
        assertEquals("Annabell", MarsUtil.getInputAreaConent(0));

        // A drop of 300 is over the 200 threshold. Unity hears 300, the stored height is 300, and
        // the dialog is lifted 300 px. Restoring the height reports a hide of 300, sets the stored
        // height back to 0 and moves the dialog back to the bottom.
        keyboard(300);
        assertEquals("300", lastUnity("UIOther.OnKeyBoardShow"));
        assertEquals(300, MarsUtil.getKeyBoardHeight(0));
        assertEquals(300, dlg.getWindow().getAttributes().y);
        keyboard(0);
        assertEquals("300", lastUnity("UIOther.OnKeyBoardHide"));
        assertEquals(0, MarsUtil.getKeyBoardHeight(0));
        assertEquals(0, dlg.getWindow().getAttributes().y);

        // invisibleInputArea only hides the dialog and keeps the same object. hideInputArea closes
        // the keyboard and drops the reference, so the content reads "" again.
        MarsUtil.invisibleInputArea();
        idle();
        assertFalse(dlg.isShowing());
        assertSame(dlg, MarsUtil.mGEditBox);
        MarsUtil.hideInputArea();
        idle();
        assertFalse(softInputVisible());
        assertNull(MarsUtil.mGEditBox);
        assertEquals("", MarsUtil.getInputAreaConent(0));
    }

    /**
     * With no dialog open, a keyboard change still updates the stored height, but Unity hears
     * nothing. Once the box is open without a visible panel, Unity hears 320 for a keyboard of
     * 250. A later showInputArea reuses the same dialog: noInputBox stays true and the text is
     * replaced.
     */
    @Test
    public void withoutAnInputBoxTheFieldIsUnseenAndUnityGetsAFixedKeyboardHeight() {
        keyboard(300);
        assertEquals(300, MarsUtil.getKeyBoardHeight(0));
        assertNull(lastUnity("UIOther.OnKeyBoardShow"));
        keyboard(0);

        MarsUtil.showInputAreaWithNoInputBox(0, 10, "", "", "");
        idle();
        GEditBoxDlg dlg = MarsUtil.mGEditBox;
        assertEquals(0f, ((View) dlg.mInputEdit.getParent()).getAlpha(), 0f);
        dlg.mInputEdit.append("hi");
        assertEquals("hi", MarsUtil.getInputAreaConent(0));
        keyboard(250);
        assertEquals("320", lastUnity("UIOther.OnKeyBoardShow"));

        MarsUtil.showInputArea(0, 10, "again", "", "");
        idle();
        assertSame(dlg, MarsUtil.mGEditBox);
        assertTrue(dlg.noInputBox);
        assertEquals("again", MarsUtil.getInputAreaConent(0));
    }

    /**
     * xhdpi has density 2, so 16.3 dp is 32.6 px, which dip2px turns into 33.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void systemUiAndSizesFollowTheDisplay() {
        MarsUtil.hideSysUi();
        idle();
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The mask ignores any other flags, so only the five immersive flags are checked.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        assertEquals(33, MarsUtil.dip2px(16.3f));
        assertFalse(MarsUtil.isNavigationBarExist());
        assertEquals(832, MarsUtil.getInputAreaHeight(0));
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // When the real height exceeds the usable height by 96 px, a navigation bar counts as
        // present, and getInputAreaHeight grows by exactly the bar's height.
        display.setRealHeight(activity.getResources().getDisplayMetrics().heightPixels + 96);
        assertTrue(MarsUtil.isNavigationBarExist());
        int navigationBar = MarsUtil.getNaviBarHeight();
        assertTrue(navigationBar > 0);
        assertEquals(832 + navigationBar, MarsUtil.getInputAreaHeight(0));
    }

    @Test
    public void permissionsAreCheckedAndRequestedThroughTheActivity() {
        assertFalse(MarsUtil.checkPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(MarsUtil.checkPermission(Manifest.permission.CAMERA));

        // requestPermission answers false because the permission is not yet granted, and it asks
        // through the activity with the caller's request code.
        assertFalse(MarsUtil.requestPermission(Manifest.permission.RECORD_AUDIO, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void notificationStateFollowsTheAppOpAndSettingsOpen() {
        assertEquals(1, MarsUtil.getSysNotificationState(""));
        // The op constant is read by reflection because it is not public API. Setting it to
        // MODE_IGNORED for this app's uid and package turns the state to 0.
        int op = ReflectionHelpers.getStaticField(AppOpsManager.class, "OP_POST_NOTIFICATION");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(op,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(0, MarsUtil.getSysNotificationState(""));

        // jumpToSysSetting answers 1 and opens the general settings screen.
        assertEquals(1, MarsUtil.jumpToSysSetting(""));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pushTokenIsKeptAndMessagesReachUnity() {
        assertEquals("unknown", MarsUtil.getFireBaseNotifyToken());
        MarsUtil.setFCMToken("token-1");
        // An empty token does not replace a stored one, and before any token is set the answer is
        // "unknown".
        MarsUtil.setFCMToken("");
        assertEquals("token-1", MarsUtil.getFireBaseNotifyToken());
        MarsUtil.onFCMCall("{\"chapter\":4}");
        idle();
        assertEquals("{\"chapter\":4}", lastUnity("CommonManager.OnReceiveNotifyFromFirebase"));
    }

    @Test
    public void webViewLoadsTheUrlGetsAPickedFileAndTellsUnityWhenClosed() {
        // Before any web view exists, a result with the chooser code is refused.
        assertFalse(MarsUtil.HandleWebViewActivityResult(GWebLayer.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, null));
        MarsUtil.ShowWebView("https://example.com/help");
        idle();
        GWebLayer layer = MarsUtil.mWebviewLayer;
        assertTrue(layer.isShowing());
        assertEquals("https://example.com/help", shadowOf(layer.mWebView).getLastLoadedUrl());

        Uri[][] picked = new Uri[1][];
        // The chrome client is called directly with parameters whose createIntent asks for images.
        // The layer should then start that intent for a result.
        shadowOf(layer.mWebView).getWebChromeClient().onShowFileChooser(layer.mWebView, uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                });
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A different request code is refused and leaves the pending pick waiting.
        assertFalse(MarsUtil.HandleWebViewActivityResult(request.requestCode + 1, Activity.RESULT_OK, null));
        // receiveResult goes through AppActivity.onActivityResult, so this checks the whole route
        // from the activity to the page's callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/7")}, picked[0]);

        // Dismissing the layer sends Unity the URL the layer was opened with.
        layer.dismiss();
        idle();
        assertEquals("https://example.com/help", lastUnity("CommonManager.OnWebviewClosed"));
    }

    @Test
    public void closingTheSplashFadesItOutAndSwapsTheImage() {
        ViewGroup splash = MarsUtil.bgView;
        // With bgView cleared, CloseAndroidView is expected to do nothing and not throw. The real
        // splash is put back afterwards.
        MarsUtil.bgView = null;
        MarsUtil.CloseAndroidView("en");
        idle();
        MarsUtil.bgView = splash;

        assertEquals(View.VISIBLE, splash.getVisibility());
        MarsUtil.CloseAndroidView("en");
        // The fade-out is delayed, so the clock is moved 500 ms ahead. By then the splash is GONE
        // and its image has been swapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, splash.getVisibility());
        ImageView image = splash.findViewById(R.id.imageView2);
        assertEquals(R.drawable.tranig, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * shutdown lets queued copies finish but refuses new ones. awaitTermination then blocks until
     * they end, for at most 10 s.
     */
    private static void awaitCopies() throws Exception {
        MarsUtil.executorService.shutdown();
        assertTrue(MarsUtil.executorService.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void gameFilesAreCopiedFromAssetsWithoutOverwriting() throws Exception {
        File persistent = activity.getExternalFilesDir(null);
        File kept = new File(persistent, "StoryConfigs/book_types.json");
        kept.getParentFile().mkdirs();
        // A file already present keeps its content "old", so the copies do not overwrite.
        Files.write(kept.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        byte[] language;
        try (InputStream in = activity.getAssets().open("Language/en.json")) {
            language = in.readAllBytes();
        }
        File data = new File(activity.getFilesDir(), "data");
        // MoveConfigToPersistentFromStream fills the external files dir, and the ByPath variant
        // fills the given directory. Language/en.json arrives byte for byte as
        // ChaptersAssets/en.json.
        MarsUtil.MoveConfigToPersistentFromStream();
        MarsUtil.CopyConfigToPersistentFromStreamByPath(data.getPath());
        awaitCopies();

        assertEquals("old", read(kept));
        assertTrue(read(new File(persistent, "BooksZip/data_s/1001_1.bytes")).startsWith("sample chapter"));
        assertTrue(read(new File(data, "StoryConfigs/book_types.json")).contains("Sample story"));
        assertTrue(new File(data, "BooksZip/data_s/1001_1.bytes").isFile());
        assertArrayEquals(language, Files.readAllBytes(new File(data, "ChaptersAssets/en.json").toPath()));
        // loadFile returns an asset's bytes, and an empty array for an asset that does not exist.
        assertArrayEquals(language, MarsUtil.loadFile("Language/en.json"));
        assertArrayEquals(new byte[0], MarsUtil.loadFile("Language/missing.json"));
    }

    @Test
    public void memoryFiguresFollowTheHostInTheirUnits() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 2147483648L;
        mi.threshold = 226492416L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        MarsUtil.UpdateUnUseMemory();
        // Free memory is reported in KB, 2147483648 / 1024 = 2097152. The threshold is reported in
        // MB, 226492416 / 1048576 = 216.
        assertEquals(2097152L, MarsUtil.GetUnUseMemory());
        assertEquals(216L, MarsUtil.GetMemThreshold());
        MarsUtil.UpdateAppUsedMemory();
        assertTrue(MarsUtil.GetAppUsedMemory() >= 0);
        // The host here gives no per-process memory info: the lookup fails.
        assertEquals(-1.0f, MarsUtil.GetMemory(), 0f);
        assertEquals("", MarsUtil.LogAppSummary());
    }

    @Test
    public void callJavaMethodReachesALuaSideClassOrAnswersFalseForAMissingOne() throws Exception {
        // callJavaMethod answers with what EchoFlag.echo returns. A missing class gives false, but
        // a missing method throws NoSuchMethodException to the caller.
        assertTrue(MarsUtil.callJavaMethod("EchoFlag", "echo", true));
        assertFalse(MarsUtil.callJavaMethod("EchoFlag", "echo", false));
        assertFalse(MarsUtil.callJavaMethod("NoSuchClass", "echo", true));
        assertThrows(NoSuchMethodException.class, () -> MarsUtil.callJavaMethod("EchoFlag", "missing", true));
    }

    @Test
    public void marsLogIsSilentUntilEnabled() {
        MarsLog.i("quiet");
        assertTrue(logs("cms").isEmpty());
        // The flag is static, so the finally block switches logging off again even if a log call
        // throws, keeping later tests quiet. The two-argument i writes under the caller's tag
        // instead of cms.
        MarsLog.setLogEnable(true);
        try {
            MarsLog.i("one");
            MarsLog.e("two");
            MarsLog.i("Caller", "three");
        } finally {
            MarsLog.setLogEnable(false);
        }
        assertEquals(Arrays.asList("one", "two"), logs("cms"));
        assertEquals(Arrays.asList("three"), logs("Caller"));
    }
}
