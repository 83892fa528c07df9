/*
 * Stand-in for the Play Install Referrer library: the store here answers OK, on the main thread,
 * with the referrer it gives an install that no campaign brought. Logs under tag
 * "InstallReferrer".
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class InstallReferrerClient {
    private static final String TAG = "InstallReferrer";
    private boolean connected;

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        Log.i(TAG, "startConnection");
        // onInstallReferrerServiceDisconnected is never called here; the real client calls it when
        // the Play Store connection drops.
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
    }

    public void endConnection() {
        connected = false;
        Log.i(TAG, "endConnection");
    }
}
