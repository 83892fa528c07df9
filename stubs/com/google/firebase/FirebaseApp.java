/*
 * Stand-in for Firebase's FirebaseApp: keeps the apps started in this process and logs a start
 * under tag "Firebase".
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Each call adds another app here, where Firebase throws on a second default app.
        FirebaseApp app = new FirebaseApp();
        apps.add(app);
        Log.i("Firebase", "initializeApp [DEFAULT] for " + context.getPackageName());
        return app;
    }
}
