/*
 * Application class that installs MultiDex at startup, keeps a static reference to itself, and
 * holds two flags shared across the app.
 */
package com.zalvovel.zalvovel;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    public Boolean isLikePaidPlan = false;

    public Boolean dialogOpened = false;


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
