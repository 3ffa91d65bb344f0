package com.drarodor.drarodor.serverCalls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network; it does not reach for any server.
 */
public class NetworkConnectivity {

    private final Context mContext;

    public NetworkConnectivity(Context context) {
        mContext = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that exists but isn't connected, counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
