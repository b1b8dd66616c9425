package com.zalvovel.zalvovel.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Utils {

    /**
     * The server every call goes to. It must end with "/", since the API paths are relative.
     * It points at this machine unless the system property "api.base_url" names another.
     */
    public static String Base_Url = System.getProperty("api.base_url", "http://localhost:8080/");

    /** What the app tells the user when a call can't reach the server. */
    public static final String NO_NETWORK = "Please make sure that you have a working internet connection.";

    /** One client for every call, so they share its connection pool and threads. */
    private static final OkHttpClient httpclient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient gethttpclient() {
        return httpclient;
    }

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
