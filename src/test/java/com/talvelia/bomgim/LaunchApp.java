package com.talvelia.bomgim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelia.bomgim.Activity.MainActivity;
import com.talvelia.bomgim.Activity.SplashActivity;

import org.junit.Test;

/**
 * The README's start command: launches the app's launcher under Robolectric against the stand-in
 * courier service and prints what the first screen shows. Not part of the test run (see README).
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() {
        SplashActivity splash = open(SplashActivity.class);
        MainActivity main = follow(splash, MainActivity.class);
        System.out.println("Service: " + Utils.URL_SERVER_ADDRESS);
        System.out.println("Screen:  " + ((TextView) main.findViewById(R.id.txt_title)).getText());
        for (int id : new int[]{R.id.layout1, R.id.layout2}) {
            ViewGroup tiles = main.findViewById(id);
            for (int i = 0; tiles.getVisibility() == View.VISIBLE && i < tiles.getChildCount(); i++) {
                System.out.println("  tile:  " + ((TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).getText());
            }
        }
    }
}
