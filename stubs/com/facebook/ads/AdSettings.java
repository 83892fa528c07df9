/*
 * Stand-in for the Facebook Audience Network's ad settings: logs under tag "Facebook".
 */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    /**
     * Only logs here, so the options affect nothing.
     */
    public static void setDataProcessingOptions(String[] options) {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
