/*
 * Gives every test a freshly started app. MarsUtil keeps its dialogs in static fields, which can
 * outlive one test's activity, so they are cleared first. The activity is then built through
 * create, start and resume, and the main looper is drained so that posted start-up work has run.
 * The helpers read back log lines by tag through ShadowLog, including the Unity messages.
 */
package com.torsavio.avgchapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Starts the app as Android does (MyApplication from the manifest, then AppActivity). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() {
        // This step comes before the new activity is built, so a dialog from an earlier test is
        // not found and reused.
        MarsUtil.mGEditBox = null;
        MarsUtil.mWebviewLayer = null;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        // idle runs only the tasks that are already due; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        // Only message text is kept, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What Unity heard, each message as "gameObject.method text". */
    protected static List<String> unity() {
        return logs("Unity");
    }

    /** The text of the last message Unity heard for "gameObject.method", or null. */
    protected static String lastUnity(String target) {
        String text = null;
        for (String msg : unity()) {
            // The space after the target keeps X.OnA from matching X.OnAB, and later matches
            // overwrite earlier ones. For example, "UIOther.OnKeyBoardShow 300" gives "300".
            if (msg.startsWith(target + " ")) {
                text = msg.substring(target.length() + 1);
            }
        }
        return text;
    }
}
