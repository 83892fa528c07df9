/*
 * Replays a script of Unity-side calls against the real app under Robolectric and prints what
 * happens. main passes the script path to the single test through a system property, because JUnit
 * builds the test class itself, and exits with 1 if the test failed. run starts AppActivity,
 * splits each script line into tokens, and either moves the main looper's clock on or passes the
 * line to call. call finds the static method by class, name and argument count, converts the text
 * arguments, and runs it on its own looper thread while this thread keeps draining the main
 * looper; it then waits for MarsUtil's pool to go quiet.
 */
package com.torsavio.avgchapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: plays Unity's part, and no more. Under Robolectric it builds and shows AppActivity
 * (Android creates MyApplication from the manifest first), then runs a file of calls, one a line:
 * <pre>
 *   Class.method arg ...   a static method of the project, "quoted" for spaces, "" for empty
 *   sleep SECONDS          lets that much time pass on the Android main thread
 * </pre>
 * As in Unity, each call runs on a thread of its own that has a Looper, while this thread, the
 * Android main thread, runs the UI work that the call posts. It prints each return value ("= "),
 * and every log line as it happens: UnitySendMessage as "I/Unity", the stand-ins under their
 * services' names.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCalls {
    /**
     * Each prefix ends in a dot, so the class name from the script is appended as it stands. A
     * prefix is tried in order and left for the next one either when the class is missing or when
     * it has no matching method.
     */
    private static final String[] PACKAGES = {"com.torsavio.avgchapters.", "com.torsavio.avgchapters.statistics."};
    /**
     * Group 1 is the text inside a pair of quotes and can be empty; group 2 is a run of non-space
     * characters. For example, MarsUtil.showInputArea 0 8 "Ann Lee" "" gives the tokens
     * MarsUtil.showInputArea, 0, 8, Ann Lee and an empty string, because group(1) of an empty pair
     * is "" and not null.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) {
        // args[0] is required: with no arguments this throws ArrayIndexOutOfBoundsException before
        // any test runs.
        System.setProperty("unity.calls", args[0]);
        Result result = JUnitCore.runClasses(UnityCalls.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup takes the activity through create, start and resume, and idle(0) then runs the
        // main-thread work those steps posted, so the first script line sees a started app.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle(0);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and are not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> tokens = new ArrayList<>();
            Matcher m = TOKEN.matcher(line);
            while (m.find()) {
                tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            // A sleep line without a number throws IndexOutOfBoundsException, and that ends the
            // run as a test failure.
            if (tokens.get(0).equals("sleep")) {
                idle(Double.parseDouble(tokens.get(1)));
            } else {
                call(tokens.get(0), tokens.subList(1, tokens.size()));
            }
        }
    }

    private static void idle(double seconds) {
        // Seconds are turned into whole milliseconds by truncation, so 0.0015 becomes 1 ms.
        // idle(0) runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static void call(String target, List<String> args) throws Exception {
        // The split is at the last dot, so statistics.StatisticHelper.init looks for the class
        // statistics.StatisticHelper under each prefix. A target with no dot makes substring(0,
        // -1) throw.
        int dot = target.lastIndexOf('.');
        Method method = find(target.substring(0, dot), target.substring(dot + 1), args.size());
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // find matched the argument count, so args and types have the same length here.
            values[i] = convert(types[i], args.get(i));
        }
        // The thread is named Unity, and Looper.prepare gives it a looper, so code under the call
        // can build a Handler for its own thread.
        Thread unity = new Thread(() -> {
            Looper.prepare();
            try {
                Object result = method.invoke(null, values);
                // A byte[] result is printed as UTF-8 text; any other result goes through string
                // concatenation, so null prints as null.
                System.out.println("= " + (result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result));
            } catch (InvocationTargetException | IllegalAccessException e) {
                // For InvocationTargetException the cause is the exception the method itself
                // threw. IllegalAccessException usually has no cause, so the exception itself is
                // printed.
                System.out.println("= threw " + (e.getCause() != null ? e.getCause() : e));
            }
            // The quit message is queued behind anything the call already posted to this looper.
            // loop therefore runs that work first, and quitSafely then ends it, which lets the
            // thread finish.
            new Handler(Looper.myLooper()).post(() -> Looper.myLooper().quitSafely());
            Looper.loop();
        }, "Unity");
        unity.start();
        // The main looper is drained every 10 ms while the call runs, so a call that waits on
        // main-thread work does not block forever.
        while (unity.isAlive()) {
            idle(0);
            unity.join(10);
        }
        // Work the call handed to MarsUtil's thread pool (asset copies) ends before the next line.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MarsUtil.executorService;
        // The loop sleeps at least once before checking, which gives a task submitted at the end
        // of the call time to become active. The cast requires executorService to be a
        // ThreadPoolExecutor.
        do {
            Thread.sleep(50);
        } while (pool.getActiveCount() > 0);
        // This runs whatever the pool tasks posted back to the main thread before the next line is
        // read.
        idle(0);
    }

    /**
     * The method returned is the first one with the right name and parameter count in
     * getDeclaredMethods order; overloads with the same count are not told apart.
     */
    private static Method find(String className, String name, int argCount) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                for (Method method : Class.forName(pkg + className).getDeclaredMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                        // setAccessible lets the script reach private methods as well.
                        method.setAccessible(true);
                        return method;
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        // The same exception is thrown when the class exists but has no method with this name and
        // count.
        throw new ClassNotFoundException("no static method " + className + "." + name + " with " + argCount + " arguments");
    }

    /**
     * An int, long or float parameter that is given non-numeric text throws NumberFormatException
     * on this thread, before the call starts.
     */
    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        // Parameters of any other type receive the text unchanged, so they work only where the
        // parameter accepts a String.
        return text;
    }
}
