/*
 * Makes Firebase start-up repeatable: initializeApp is reached only while getApps reports no app,
 * so later calls in the same process add nothing.
 */
package com.torsavio.avgchapters;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class CommonUtils {

    /**
     * Starts the default FirebaseApp, unless one is already started in this process.
     */
    public static void checkToInitializeFireapp(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }
}
