/*
 * Shows the dashboard of nine menu tiles and a login icon, and opens the screen each tile stands
 * for. onCreate reads the installed version name, binds the views, and picks which of two tile
 * groups to show from the stored login flag. Only when launched with the extra From set to Splash
 * and while online does it start GetVersionCode. That task fetches the app's store page on a
 * background thread, pulls the listed version text, and compares it with currentVersion through
 * isNewerVersion to offer an update. The login icon, the back key and the update check each build
 * a confirmation dialog into the shared myDialog and alertView fields.
 */
package com.talvelia.bomgim.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the click listener for every tile and for the login icon, so one onClick switch routes
 * all taps by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_login;

    TextView txt_title;
    TextView txt_shipment_tracking;
    TextView txt_pickup_request;
    TextView txt_about_us;
    TextView txt_faq;
    TextView txt_contact_us;
    TextView txt_network;
    TextView txt_rate_inquiry;
    TextView txt_drslist;
    TextView txt_scan;

    LinearLayout layout_shipment_tracking;
    LinearLayout layout_pickup_request;
    LinearLayout layout_about_us;
    LinearLayout layout_faq;
    LinearLayout layout_contact_us;
    LinearLayout layout_network;
    LinearLayout layout_rate_inquiry;
    LinearLayout layout_drslist;
    LinearLayout layout_scan;
    LinearLayout layout1;
    LinearLayout layout2;

    /**
     * Holds the dialog shown most recently. The buttons of the logout, exit and update dialogs
     * dismiss whatever this field holds at the moment they are clicked, so a newer dialog replaces
     * the one they act on.
     */
    private AlertDialog myDialog;

    boolean isNetAvailable;
    private View alertView;

    /**
     * Stays empty when the package lookup in onCreate fails. An empty name fails the pattern in
     * isNewerVersion, so no update dialog appears then.
     */
    String currentVersion = "";
    String TAG = "MainActivity : ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read once here; GetVersionCode is started only when this is true.
        isNetAvailable = Utils.checkInternetConnection(this);

        try {
            currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            Logger.e("Current Version : ",currentVersion);
        }
        catch (Exception e) {
            Logger.e("Message: ",e.getMessage());
            e.printStackTrace();
        }

        // getExtras gives null when the intent carries no extras, as with the restart after
        // logout. So the version check runs only for a launch that carries From equal to Splash,
        // compared without case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("From").equalsIgnoreCase("Splash")) {
            if (isNetAvailable) {
                new GetVersionCode().execute();
            }
            else
                Utils.showMessageOK(this, "Alert", "Internet connection not available.");
        }

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Dashboard");

        img_login = (ImageView) findViewById(R.id.img_login);
        img_login.setVisibility(View.VISIBLE);

        img_login.setOnClickListener(this);

        layout1=(LinearLayout)findViewById(R.id.layout1);
        layout2=(LinearLayout)findViewById(R.id.layout2);
        layout_shipment_tracking = (LinearLayout) findViewById(R.id.layout_shipment_tracking);
        layout_pickup_request = (LinearLayout) findViewById(R.id.layout_pickup_request);
        layout_about_us = (LinearLayout) findViewById(R.id.layout_about_us);
        layout_faq = (LinearLayout) findViewById(R.id.layout_faq);
        layout_network = (LinearLayout) findViewById(R.id.layout_network);
        layout_rate_inquiry = (LinearLayout) findViewById(R.id.layout_rate_inquiry);
        layout_contact_us = (LinearLayout) findViewById(R.id.layout_contact_us);
        layout_drslist = (LinearLayout) findViewById(R.id.layout_drslist);
        layout_scan = (LinearLayout) findViewById(R.id.layout_scan);

        txt_shipment_tracking = (TextView) findViewById(R.id.txt_shipment_tracking);
        txt_pickup_request = (TextView) findViewById(R.id.txt_pickup_request);
        txt_about_us = (TextView) findViewById(R.id.txt_about_us);
        txt_faq = (TextView) findViewById(R.id.txt_faq);
        txt_contact_us = (TextView) findViewById(R.id.txt_contact_us);
        txt_network = (TextView) findViewById(R.id.txt_network);
        txt_rate_inquiry = (TextView) findViewById(R.id.txt_rate_inquiry);
        txt_drslist = (TextView) findViewById(R.id.txt_drslist);
        txt_scan = (TextView) findViewById(R.id.txt_scan);

        layout_shipment_tracking.setOnClickListener(this);
        layout_pickup_request.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        layout_faq.setOnClickListener(this);
        layout_network.setOnClickListener(this);
        layout_rate_inquiry.setOnClickListener(this);
        layout_contact_us.setOnClickListener(this);
        layout_drslist.setOnClickListener(this);
        layout_scan.setOnClickListener(this);

        // Utils.sharedPreferences must already hold an instance here, as nothing in this class
        // assigns it. A stored flag equal to login, ignoring case, shows layout2 and hides
        // layout1; any other value, including none, does the reverse.
        if(Utils.sharedPreferences.getString(Utils.LOGIN_CHECK,"").equalsIgnoreCase("login"))
        {
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
        }
        else
        {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile is first reset to not activated, black text and the item_back background.
        // This way only the tile handled in the switch below ends up highlighted, with white text
        // on black, while its screen opens.
        layout_shipment_tracking.setActivated(false);
        layout_pickup_request.setActivated(false);
        layout_about_us.setActivated(false);
        layout_faq.setActivated(false);
        layout_network.setActivated(false);
        layout_rate_inquiry.setActivated(false);
        layout_contact_us.setActivated(false);
        layout_drslist.setActivated(false);
        layout_scan.setActivated(false);

        txt_shipment_tracking.setTextColor(getResources().getColor(R.color.Black));
        txt_pickup_request.setTextColor(getResources().getColor(R.color.Black));
        txt_about_us.setTextColor(getResources().getColor(R.color.Black));
        txt_faq.setTextColor(getResources().getColor(R.color.Black));
        txt_contact_us.setTextColor(getResources().getColor(R.color.Black));
        txt_network.setTextColor(getResources().getColor(R.color.Black));
        txt_rate_inquiry.setTextColor(getResources().getColor(R.color.Black));
        txt_drslist.setTextColor(getResources().getColor(R.color.Black));
        txt_scan.setTextColor(getResources().getColor(R.color.Black));

        layout_shipment_tracking.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_pickup_request.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_about_us.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_faq.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_network.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_rate_inquiry.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_contact_us.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_drslist.setBackgroundColor(getResources().getColor(R.color.item_back));
        layout_scan.setBackgroundColor(getResources().getColor(R.color.item_back));

        switch (v.getId()) {
            case R.id.layout_shipment_tracking:
                layout_shipment_tracking.setActivated(true);
                txt_shipment_tracking.setTextColor(getResources().getColor(R.color.White));
                layout_shipment_tracking.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, ShipmentTrackingActivity.class));
                break;

            case R.id.layout_scan:
                layout_scan.setActivated(true);
                txt_scan.setTextColor(getResources().getColor(R.color.White));
                layout_scan.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, ScanActivity.class));
                break;

            case R.id.layout_pickup_request:
                layout_pickup_request.setActivated(true);
                txt_pickup_request.setTextColor(getResources().getColor(R.color.White));
                layout_pickup_request.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, PickupRequestActivity.class));
                break;

            case R.id.layout_about_us:
                layout_about_us.setActivated(true);
                txt_about_us.setTextColor(getResources().getColor(R.color.White));
                layout_about_us.setBackgroundColor(getResources().getColor(R.color.Black));
                // About us, FAQ and network all open FAQActivity and differ only in the From
                // extra: contact, FAQ or network.
                Intent aboutUsIntent = new Intent(MainActivity.this, FAQActivity.class);
                aboutUsIntent.putExtra("From", "contact");
                startActivity(aboutUsIntent);
                break;

            case R.id.layout_faq:
                layout_faq.setActivated(true);
                txt_faq.setTextColor(getResources().getColor(R.color.White));
                layout_faq.setBackgroundColor(getResources().getColor(R.color.Black));
                Intent faqIntent = new Intent(MainActivity.this, FAQActivity.class);
                faqIntent.putExtra("From", "FAQ");
                startActivity(faqIntent);
                break;

            case R.id.layout_contact_us:
                layout_contact_us.setActivated(true);
                txt_contact_us.setTextColor(getResources().getColor(R.color.White));
                layout_contact_us.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
                break;

            case R.id.layout_network:
                layout_network.setActivated(true);
                txt_network.setTextColor(getResources().getColor(R.color.White));
                layout_network.setBackgroundColor(getResources().getColor(R.color.Black));
                Intent networkIntent = new Intent(MainActivity.this, FAQActivity.class);
                networkIntent.putExtra("From", "network");
                startActivity(networkIntent);
                break;

            case R.id.layout_rate_inquiry:
                layout_rate_inquiry.setActivated(true);
                txt_rate_inquiry.setTextColor(getResources().getColor(R.color.White));
                layout_rate_inquiry.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, RateInquiryActivity.class));
                break;

            case R.id.layout_drslist:
                layout_drslist.setActivated(true);
                txt_drslist.setTextColor(getResources().getColor(R.color.White));
                layout_drslist.setBackgroundColor(getResources().getColor(R.color.Black));
                startActivity(new Intent(MainActivity.this, DrsListActivity.class));
                break;

            case R.id.img_login:
                // The login icon acts by state: when logged in it asks to confirm logout,
                // otherwise it opens LoginActivity.
                if(Utils.sharedPreferences.getString(Utils.LOGIN_CHECK,"").equalsIgnoreCase("login"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    alertView = inflater.inflate(R.layout.alert_view_logout, null);
                    builder.setView(alertView);
                    builder.setCancelable(false);
                    final TextView txt_title = (TextView) alertView.findViewById(R.id.txt);
                    final TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                    final TextView btn_cancel = (TextView) alertView.findViewById(R.id.btn_cancel_dialog);
                    final TextView txt = (TextView) alertView.findViewById(R.id.txt1);

                    txt.setText("LOGOUT");
                    txt_title.setText("Are you sure to Logout ?");

                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();

                            // Clearing the preferences first and then storing not_login leaves the
                            // flag set, so the new MainActivity shows layout1. That activity is
                            // started without extras, so it skips the version check.
                            Utils.clearSharedPreferences();
                            Utils.storeString(Utils.LOGIN_CHECK,"not_login");

                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });

                    myDialog = builder.create();
                    myDialog.show();
                }
                else
                {
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key opens the exit confirmation; the method returns false for every key,
        // the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            alertView = inflater.inflate(R.layout.alert_view_logout, null);

            builder.setView(alertView);
            builder.setCancelable(false);

            final TextView txt_title = (TextView) alertView.findViewById(R.id.txt);

            final TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
            final TextView btn_cancel = (TextView) alertView.findViewById(R.id.btn_cancel_dialog);
            final TextView txt = (TextView) alertView.findViewById(R.id.txt1);

            txt.setText("EXIT");
            txt_title.setText("Are you sure to Exit ?");

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, and System.exit then ends the process.
                    finishAffinity();
                    finish();
                    System.exit(0);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

            myDialog = builder.create();
            myDialog.show();
        }
        return false;
    }

    /**
     * True when online is a later version name than current, their dot-separated parts compared
     * as numbers ("1.10" is later than "1.9"); false when either is not such a name.
     */
    private static boolean isNewerVersion(String current, String online) {
        // Each part is limited to nine digits, so Integer.parseInt below cannot overflow, since
        // 999999999 is under the int maximum. Names such as 1.2-beta, or empty text, fail the
        // match.
        String versionName = "\\d{1,9}(\\.\\d{1,9})*";
        if (!current.matches(versionName) || !online.matches(versionName)) {
            return false;
        }
        String[] installed = current.split("\\."), listed = online.split("\\.");
        // A missing part counts as zero, so 1.2 against 1.2.0 is equal and gives false. Example:
        // for 1.9 against 1.10, the first parts are 1 and 1, then 9 against 10 differ, so the loop
        // returns true at the second part.
        for (int i = 0; i < Math.max(installed.length, listed.length); i++) {
            int a = i < installed.length ? Integer.parseInt(installed[i]) : 0;
            int b = i < listed.length ? Integer.parseInt(listed[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        // Every part was equal, so online is not later.
        return false;
    }

    /**
     * Fetches the store page off the main thread in doInBackground, then handles the result on the
     * main thread in onPostExecute, where dialogs can be shown.
     */
    private class GetVersionCode extends AsyncTask<Void, String , String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Stays null when the fetch throws IOException or the page has no element whose own
            // text contains Current Version.
            String newVersion = null;
            Document doc = null;
            try {
                // The request waits up to 30000 milliseconds and sends a fixed browser user agent
                // and referrer, with the package name in the query.
                doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (doc != null) {
                // Each sibling of each match overwrites newVersion, so the result is the text of
                // the last sibling of the last matching element.
                Elements elements = doc.getElementsContainingOwnText("Current Version");
                for (Element ele : elements) {
                    if (ele.siblingElements() != null) {
                        Elements sibElemets = ele.siblingElements();
                        for (Element sibElemet : sibElemets) {
                            newVersion = sibElemet.text();
                        }
                    }
                }
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            Logger.e(TAG,"Live Version : "+onlineVersion);

            Logger.e("playstore link : ","https://play.google.com/store/apps/details?id=" + getPackageName());

            // A null or empty result, as after a failed fetch, skips the dialog and only logs.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The version names are compared part by part: "1.2" against "1.3" or "1.2.1"
                // shows the dialog, and text that is not a version name shows none.
                if (isNewerVersion(currentVersion, onlineVersion)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    alertView = inflater.inflate(R.layout.alert_view_update_app, null);
                    builder.setView(alertView);
                    builder.setCancelable(false);

                    final TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                    final TextView btn_cancel = (TextView) alertView.findViewById(R.id.btn_cancel_dialog);

                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();

                            // The market scheme opens the store app. When no app handles it,
                            // startActivity throws ActivityNotFoundException and the same page
                            // opens as a web address instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // These flags open the store in its own task and keep it out of the
                            // history.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });

                    myDialog = builder.create();
                    myDialog.show();
                }
            }
            // Logs both versions whether or not the dialog was shown.
            Logger.e("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }
}
