/*
 * Wraps a context so callers can ask whether a connected active network exists.
 */
package com.zalvovel.zalvovel.Utils;

import android.content.Context;

public class ConnectionManager {

    private final Context context;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(context);
    }
}
