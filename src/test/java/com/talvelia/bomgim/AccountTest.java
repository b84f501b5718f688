/*
 * Drives LoginActivity and MainActivity against the stub courier service started by AppTestBase.
 * The tests cover the order of the login checks, the message shown when the service cannot be
 * reached, the preferences written on login and cleared on logout, and the exit prompt on back.
 * Outcomes are read from preferences, dialogs and the next started activity.
 */
package com.talvelia.bomgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;

import com.talvelia.bomgim.Activity.LoginActivity;
import com.talvelia.bomgim.Activity.MainActivity;

import org.junit.Test;

/** Log in, log out and exit from the dashboard. */
public class AccountTest extends AppTestBase {

    /**
     * With no login saved, the dashboard's login tile starts LoginActivity, and follow checks that
     * and opens it.
     */
    private LoginActivity loginScreen() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.img_login).performClick();
        return follow(main, LoginActivity.class);
    }

    @Test
    public void logInShowsTheStaffDashboard() {
        LoginActivity login = loginScreen();
        type(login, R.id.edt_mobile_no, "9876543210");
        type(login, R.id.edt_password, "deliver123");
        // The first tap goes to a dead port and must show SERVER_ERROR_MESSAGE. The address is
        // then restored and the same typed fields succeed without retyping.
        unreachable();
        tap(login.findViewById(R.id.btn_login));
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());

        Utils.URL_SERVER_ADDRESS = service.address();
        tap(login.findViewById(R.id.btn_login));

        // The stub service accepts this number and password and answers with user ID 7. The app
        // stores that ID together with LOGIN_CHECK "login".
        assertEquals("login", prefs().getString(Utils.LOGIN_CHECK, ""));
        assertEquals("7", prefs().getString(Utils.USER_ID, ""));
        MainActivity main = follow(login, MainActivity.class);
        // After login the dashboard shows layout2 and hides layout1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout1).getVisibility());
    }

    @Test
    public void logInChecksTheNumberFirstAndShowsTheServiceRefusal() {
        LoginActivity login = loginScreen();
        // An empty number gives the 10-digit message, and nine digits give the length message. The
        // password is checked only once the number passes.
        tap(login.findViewById(R.id.btn_login));
        assertEquals("Please enter 10 digit mobile number", message());

        type(login, R.id.edt_mobile_no, "987654321");
        tap(login.findViewById(R.id.btn_login));
        assertEquals("Please enter valid mobile number", message());

        type(login, R.id.edt_mobile_no, "9876543210");
        tap(login.findViewById(R.id.btn_login));
        assertEquals("Please enter password", message());

        type(login, R.id.edt_password, "wrong");
        tap(login.findViewById(R.id.btn_login));
        // A refused login clears only the password field, leaves LOGIN_CHECK at "not_login", and
        // starts no activity.
        assertEquals("Invalid mobile number or password", message());
        assertEquals("", text(login, R.id.edt_password));
        assertEquals("9876543210", text(login, R.id.edt_mobile_no));
        assertEquals("not_login", prefs().getString(Utils.LOGIN_CHECK, ""));
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logOutAsksThenClearsTheLogin() {
        // logIn writes the preferences directly, so the dashboard opens logged in without sending
        // a request.
        logIn();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.img_login).performClick();
        assertEquals("LOGOUT", dialogText(R.id.txt1));
        // Cancel closes the prompt and keeps the login. OK sets "not_login", removes USER_ID and
        // restarts MainActivity, which then shows layout1 again.
        dialog().findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(dialog().isShowing());
        assertEquals("login", prefs().getString(Utils.LOGIN_CHECK, ""));

        main.findViewById(R.id.img_login).performClick();
        dialog().findViewById(R.id.btn_ok_dialog).performClick();
        assertEquals("not_login", prefs().getString(Utils.LOGIN_CHECK, ""));
        assertFalse(prefs().contains(Utils.USER_ID));
        main = follow(main, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void backOnTheDashboardAsksBeforeExiting() {
        MainActivity main = open(MainActivity.class);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("EXIT", dialogText(R.id.txt1));
        assertEquals("Are you sure to Exit ?", dialogText(R.id.txt));
        // OK ends the process (System.exit), which would end the test run too; Cancel stays.
        dialog().findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());
    }
}
