/*
 * Collects a name, email, mobile number and message, checks them one at a time, and posts them to
 * the server through ContactUsRequestTask. Tapping the email text opens a mail app chooser, and
 * tapping the call text opens the dialer, asking for the phone permission first if needed. The
 * country code picker is bound to the mobile field and writes its validity into phone_validity,
 * which the send button reads. phone_no is filled only after every check passes, just before
 * contactUs() sends it. A success reply clears the form; any other reply shows the server's
 * message or a generic error.
 */
package com.talvelia.bomgim.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.talvelia.bomgim.Model.ListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.ContactUsRequestTask;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txt_title;
    ImageView img_back;
    EditText edt_name, edt_email, edt_mobile_no, edt_message;
    TextView txt_call1,txt_email1;
    Button btn_send;
    boolean isNetAvailable;
    /**
     * Ties the request made in call() to the matching branch in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;
    CountryCodePicker ccpGetNumber;
    /**
     * 1 while the picker last reported a valid number, 0 otherwise. It starts at 0, so an
     * untouched mobile field fails the send check.
     */
    int phone_validity= 0;
    /**
     * Holds the picker's full number with a leading plus, so the country code is included.
     */
    String phone_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Utils keeps one static SharedPreferences, and every activity sets it in onCreate before
        // Utils.storeString or clearSharedPreferences can use it.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        // contactUs() checks the network again at send time, so this first result does not decide
        // whether a message is sent.
        isNetAvailable = Utils.checkInternetConnection(ContactUsActivity.this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Contact Us");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_mobile_no = (EditText) findViewById(R.id.edt_mobile_no);
        edt_message = (EditText) findViewById(R.id.edt_message);
        txt_call1 = (TextView) findViewById(R.id.txt_call1);
        txt_email1 = (TextView) findViewById(R.id.txt_email1);

        txt_call1.setOnClickListener(this);
        txt_email1.setOnClickListener(this);

        btn_send = (Button) findViewById(R.id.btn_send);

        ccpGetNumber = (CountryCodePicker) findViewById(R.id.ccp_getFullNumber);
        // The picker reads the digits typed in edt_mobile_no and combines them with the selected
        // country code.
        ccpGetNumber.registerCarrierNumberEditText(edt_mobile_no);
        // The picker calls this only when validity changes, so phone_validity keeps its last value
        // between changes.
        ccpGetNumber.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                if (isValidNumber){
                    phone_validity=1;
                }else {
                    phone_validity=0;
                }

            }
        });


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, which shows one alert and
                // focuses that field. For example, an empty name together with a bad email reports
                // only the name.
                if (!Utils.validateString(edt_name.getText().toString())) {
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", "Please enter your name");
                    edt_name.requestFocus();
                } else if (!Utils.validateString(edt_email.getText().toString())) {
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", "Please enter your email address");
                    edt_email.requestFocus();
                } else if (!Utils.isEmailValid(edt_email.getText().toString())) {
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", "Please enter valid email address");
                    edt_email.requestFocus();
                }
                else if (phone_validity == 0) {
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", "Please enter valid mobile number");
                    edt_mobile_no.requestFocus();
                }
                else if (!Utils.validateString(edt_message.getText().toString())) {
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", "Please enter your message");
                    edt_message.requestFocus();
                } else {
                    // The number is taken from the picker rather than the raw field, so it carries
                    // the country code.
                    phone_no = ccpGetNumber.getFullNumberWithPlus();
                    contactUs();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_email1:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + Uri.encode("info@courier-service.example"))); // only email apps should handle this
                startActivity(Intent.createChooser(intent, "Send mail..."));
                break;
            case R.id.txt_call1:
                call();
                break;
        }
    }

    public void call() {

        // Runtime permission applies only from API 23. Below that, or when the permission is
        // already granted, the dialer opens at once; otherwise dialing waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_PHONE_CALL);
        } else {
            // ACTION_DIAL opens the dialer with the number filled in, and the user places the
            // call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + "+910000000000"));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_PHONE_CALL:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling call() again now passes the permission check and reaches the dial
                    // branch.
                    call();
                } else {
                    Toast.makeText(getApplicationContext(), "Phone Call Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void contactUs() {

        // The network is checked at the moment of sending. Without a connection, only an alert is
        // shown and no task is created.
        isNetAvailable = Utils.checkInternetConnection(ContactUsActivity.this);
        if (!isNetAvailable) {
            Utils.showMessageOK(ContactUsActivity.this, "Alert", "Internet connection not available.");
        } else {

            ContactUsRequestTask contactUsTask = new ContactUsRequestTask(this);
            contactUsTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    // Only the first element of dataModels is read. An empty list or a null result
                    // throws, and the exception caught below shows Utils.SERVER_ERROR_MESSAGE.
                    ListModel listModel = (ListModel) response;
                    try {
                        // The result is compared ignoring case. On success its upper-cased text
                        // becomes the dialog title, so "success" shows as "SUCCESS".
                        if (listModel.dataModels.get(0).result.equalsIgnoreCase("success")) {

                            // The fields are cleared only on success, so after a rejected send the
                            // user can correct the form and try again.
                            edt_name.setText("");
                            edt_email.setText("");
                            edt_mobile_no.setText("");
                            edt_message.setText("");

                            Utils.showMessageOK(ContactUsActivity.this, listModel.dataModels.get(0).result.toUpperCase(), listModel.dataModels.get(0).msg);
                        } else {
                            Utils.showMessageOK(ContactUsActivity.this, "Alert", listModel.dataModels.get(0).msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showMessageOK(ContactUsActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }

                }

                @Override
                public void onErrorReceived(String response) {
                    // The task's error text is shown as it arrives.
                    Utils.showMessageOK(ContactUsActivity.this, "Alert", response);
                }

            });
            // The task receives its values in the order name, email, full phone number, message.
            contactUsTask.execute(edt_name.getText().toString(), edt_email.getText().toString(), phone_no, edt_message.getText().toString());
        }
    }

}
