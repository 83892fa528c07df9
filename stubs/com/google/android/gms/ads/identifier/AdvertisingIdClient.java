/*
 * Stand-in for Google Play services' advertising id: refuses the main thread as the real one
 * does, and elsewhere gives an id made once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static String id;

    /**
     * Only the calling thread is checked here, with no check on Play services, so the declared
     * checked exceptions are never thrown.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException,
            IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        if (id == null) {
            // This is a random UUID kept for the process, not the device's own advertising id.
            id = UUID.randomUUID().toString();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
