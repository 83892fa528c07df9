/*
 * Wraps android.util.Log behind one process-wide switch that is off by default. Each call checks
 * the flag at the moment it runs, so setLogEnable takes effect for the very next line. Two of the
 * methods log under the tag cms.
 */
package com.torsavio.avgchapters;

import android.util.Log;

/**
 * 类 {@link MarsLog} Log-e打印工具
 */

public class MarsLog {
    public static final String tag = "cms";
    /**
     * The field is public and mutable, so any code can switch logging on or off without calling
     * setLogEnable.
     */
    public static Boolean flag = false;

    /**
     * Passing null makes later log calls throw NullPointerException on unboxing.
     */
    public static void setLogEnable(Boolean enable) {
        flag = enable;
    }

    public static Boolean getLogEnable() {
        return flag;
    }

    public static void i(String content) {
        if (flag) {
            Log.i(tag, content);
        }
    }

    /**
     * Logs under the caller's tag instead of the class tag.
     */
    public static void i(String tag, String content) {
        if (flag) {
            Log.i(tag, content);
        }
    }

    /**
     * Error lines are also gated by the flag, so nothing is written at error level while logging
     * is off.
     */
    public static void e(String content) {
        if (flag) {
            Log.e(tag, content);
        }
    }
}
