/*
 * getIns builds one shared instance on first use. start stores the context, opens a referrer
 * client and registers this object as its listener. The setup callback reads the referrer, commits
 * it under the key google_ref in the google_ref preferences and then closes the connection. start
 * must come before the callback, because the callback reads the client and the context that start
 * sets.
 */
package com.torsavio.avgchapters;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Asks the store for the install referrer and keeps it in the "google_ref" preferences, where
 * StatisticHelper.getChannelRefInfo reads it.
 */
public class GoogleReferrerHelper implements InstallReferrerStateListener {
    /**
     * Created on the first getIns; the synchronized getter keeps two first calls on different
     * threads from making two instances.
     */
    private static GoogleReferrerHelper mIns;
    private InstallReferrerClient mReferrerClient;
    private Context mContext;

    public static synchronized GoogleReferrerHelper getIns() {
        if (mIns == null) {
            mIns = new GoogleReferrerHelper();
        }
        return mIns;
    }

    /**
     * Each call builds a new client that replaces the previous one, so every start opens its own
     * connection.
     */
    public void start(Context context) {
        mContext = context;
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(this);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any answer but OK leaves the stored referrer as it is.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                String referrer = mReferrerClient.getInstallReferrer().getInstallReferrer();
                // commit writes to disk before it returns, so the value is stored by the time it
                // is logged.
                mContext.getSharedPreferences("google_ref", Context.MODE_PRIVATE).edit()
                        .putString("google_ref", referrer).commit();
                MarsLog.i("install referrer===>" + referrer);
            } catch (Exception e) {
                MarsLog.e("install referrer error:" + e.toString());
            }
        }
        // The connection is closed after every response code, not only OK.
        mReferrerClient.endConnection();
    }

    /**
     * A lost connection is ignored, and no new connection is started.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
