package com.talvelia.bomgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvelia.bomgim.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import courierservice.CourierService;

/**
 * Starts a fresh stand-in courier service for each test, points the app at it, and drives screens
 * the way the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CourierService service;

    @Before
    public void startService() throws Exception {
        service = new CourierService(0, "stubs/seed.json");
        Utils.URL_SERVER_ADDRESS = service.address();
        Utils.sharedPreferences = prefs();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Points the app at a port where nothing listens, as when the service can't be reached. */
    protected static void unreachable() {
        Utils.URL_SERVER_ADDRESS = "http://127.0.0.1:1/WebServices/WS.php?type=";
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
    }

    protected static void logIn() {
        prefs().edit().putString(Utils.LOGIN_CHECK, "login").putString(Utils.USER_ID, "7").commit();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the dashboard tile and opens the screen it starts, waiting for its first request. */
    protected static <T extends Activity> T fromTile(int tile, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        main.findViewById(tile).performClick();
        T screen = follow(main, type);
        settle();
        return screen;
    }

    /** The activity that from started last, checked to be of the given type, and opened. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Waits until the condition holds, running the main looper while background work goes on. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the tasks already handed to AsyncTask's serial executor, then runs the looper. */
    protected static void drainBackground() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(40, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view and waits for the request it starts, if any, to be answered. */
    protected static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Waits while a request task's progress dialog shows. */
    protected static void settle() {
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The message of the latest alert_success dialog. */
    protected static String message() {
        return dialogText(R.id.txt_msg);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view inside a list row. */
    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each step types a value into a field, submits, and expects the check's message. */
    protected static void checkInOrder(Activity form, int submit, String[][] steps) {
        for (String[] step : steps) {
            type(form, form.getResources().getIdentifier(step[0], "id", form.getPackageName()), step[1]);
            tap(form.findViewById(submit));
            assertEquals(step[2], message());
        }
    }

    /** The row view at the position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
