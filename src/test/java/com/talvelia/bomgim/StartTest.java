/*
 * Checks startup: the splash screen leads to the dashboard, whose tile group depends on whether
 * the user is logged in. MainActivity's private GetVersionCode task is reached by reflection to
 * test the store update prompt. It also checks that each message dialog's OK closes only that
 * dialog.
 */
package com.talvelia.bomgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvelia.bomgim.Activity.MainActivity;
import com.talvelia.bomgim.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsDashboardTilesByLoginFlag() throws Exception {
        MainActivity main = follow(open(SplashActivity.class), MainActivity.class);
        assertEquals("Dashboard", text(main, R.id.txt_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout1).getVisibility());
        // Logged out, only layout1 shows; after logIn the same route shows layout2 instead.
        assertEquals(View.GONE, main.findViewById(R.id.layout2).getVisibility());
        // The store version check ran (From=Splash); with the store out of reach it shows nothing.
        drainBackground();
        assertNull(ShadowDialog.getLatestDialog());

        logIn();
        main = follow(open(SplashActivity.class), MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void newerStoreVersionOffersTheStore() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("From", "Dashboard"));
        // GetVersionCode is an inner class, so its constructor takes the MainActivity;
        // onPostExecute is called directly with a store version, without running the task.
        Class<?> task = Class.forName(MainActivity.class.getName() + "$GetVersionCode");
        Constructor<?> make = task.getDeclaredConstructor(MainActivity.class);
        make.setAccessible(true);
        Method post = task.getDeclaredMethod("onPostExecute", String.class);
        post.setAccessible(true);

        // Neither "1.0" nor the non-numeric "Varies with device" may raise a prompt.
        post.invoke(make.newInstance(main), "1.0");
        post.invoke(make.newInstance(main), "Varies with device");
        assertNull(ShadowDialog.getLatestDialog());

        // Each of these versions raises the prompt, so "1.0.1" is treated as newer as well; its OK
        // opens the Play Store page for the app's package.
        for (String newer : new String[]{"1.1", "1.0.1"}) {
            post.invoke(make.newInstance(main), newer);
            dialog().findViewById(R.id.btn_ok_dialog).performClick();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.talvelia.bomgim", store.getDataString());
        }
    }

    @Test
    public void eachMessageOkClosesItsOwnDialog() {
        MainActivity main = open(MainActivity.class);
        // Two dialogs are shown together; closing the first must leave the second showing, so each
        // OK button is bound to its own dialog.
        Utils.showMessageOK(main, "Alert", "first");
        Dialog first = dialog();
        Utils.showMessageOK(main, "Alert", "second");
        Dialog second = dialog();
        first.findViewById(R.id.btn_ok_dialog).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }
}
