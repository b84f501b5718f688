package com.talvelia.bomgim.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvelia.bomgim.Utils;

/**
 * Launcher. Sets Utils.sharedPreferences, which MainActivity reads, and opens the dashboard with
 * "From" = "Splash" so that it runs the store version check.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("From", "Splash");
        startActivity(intent);
        finish();
    }
}
