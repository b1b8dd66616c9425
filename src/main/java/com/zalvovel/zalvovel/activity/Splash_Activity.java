package com.zalvovel.zalvovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher, and where logout returns to: it hands straight on to Login_Activity, which itself goes on to the main
 * screen when a login is saved.
 */
public class Splash_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Login_Activity.class));
        finish();
    }
}
