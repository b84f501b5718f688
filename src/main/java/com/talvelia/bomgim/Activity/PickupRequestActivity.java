/*
 * Collects a pickup request (name, contact number, address, optional email and a weight) and sends
 * it to the server. onCreate binds the views and points Utils.sharedPreferences at the private
 * preferences file. getProfileData then uses the stored user id to prefill name, address and
 * contact number. The submit button checks the fields in a fixed order, and when they pass,
 * pickupRequest sends them through PickupRequestTask. Its listener shows either a success dialog
 * that closes the screen or an alert with the server's message. Both network calls recheck
 * connectivity first and only show an alert when offline.
 */
package com.talvelia.bomgim.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Model.ListModel;
import com.talvelia.bomgim.Model.ProfileListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.View.DecimalFilter;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.PickupRequestTask;
import com.talvelia.bomgim.WebService.ProfileRequestTask;

public class PickupRequestActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView img_back;
    EditText edt_contact_no;
    EditText edt_name;
    EditText edt_address;
    EditText edt_email;
    EditText edt_weighe;
    Button btn_pickup_request_submit;
    Button btn_pickup_request_clear;
    Activity activity;
    private View alertView;
    private AlertDialog myDialog;
    boolean isNetAvailable;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_request);

        activity = this;

        // This must come before getProfileData, which reads USER_ID from these preferences.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);

        isNetAvailable = Utils.checkInternetConnection(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Pickup Request");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        edt_contact_no = (EditText) findViewById(R.id.edt_contact_no);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_weighe = (EditText) findViewById(R.id.edt_weighe);
        // DecimalFilter watches each edit of the weight field, given the field and this activity.
        edt_weighe.addTextChangedListener(new DecimalFilter(edt_weighe,activity));
        btn_pickup_request_submit = (Button) findViewById(R.id.btn_pickup_request_submit);
        btn_pickup_request_clear = (Button) findViewById(R.id.btn_pickup_request_clear);

        img_back.setOnClickListener(this);
        btn_pickup_request_submit.setOnClickListener(this);
        btn_pickup_request_clear.setOnClickListener(this);

        // Runs after every view is bound, because the response listener writes into the name,
        // address and contact fields.
        getProfileData();
    }

    public void getProfileData()
    {
        isNetAvailable = Utils.checkInternetConnection(this);

        if (!isNetAvailable)
        {
            Utils.showMessageOK(this,"Alert","Internet connection not available.");
        }
        else {

            ProfileRequestTask profileRequestTask = new ProfileRequestTask(this);

            profileRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    ProfileListModel profileListModel = (ProfileListModel) response;

                    try {
                        // Only the first profile entry is used. An empty list or a null result
                        // throws; the exception is printed and the fields stay as they are.
                        if (profileListModel.profileDataModels.get(0).result.equalsIgnoreCase("success")) {
                            edt_name.setText(profileListModel.profileDataModels.get(0).full_name);
                            edt_address.setText(profileListModel.profileDataModels.get(0).address);
                            edt_contact_no.setText(profileListModel.profileDataModels.get(0).mobile_no);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onErrorReceived(String errorMessage) {
                }
            });
            // Sends the stored user id, or empty text when none is stored.
            profileRequestTask.execute(Utils.sharedPreferences.getString(Utils.USER_ID, ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_pickup_request_submit:
                // The checks run in order and stop at the first failure, which shows one alert
                // and, for the first four, moves focus to that field. The contact number must be
                // exactly ten characters long, so 98765 fails the second check.
                if (!Utils.validateString(edt_contact_no.getText().toString()))
                {
                    Utils.showMessageOK(this,"Alert","Please enter 10 digit mobile number");
                    edt_contact_no.requestFocus();
                }
                else if (edt_contact_no.getText().toString().length() < 10 || edt_contact_no.getText().toString().length() > 10)
                {
                    Utils.showMessageOK(this,"Alert","Please enter valid mobile number");
                    edt_contact_no.requestFocus();
                }
                else if (!Utils.validateString(edt_name.getText().toString()))
                {
                    Utils.showMessageOK(this,"Alert","Please enter your name");
                    edt_name.requestFocus();
                }
                else if (!Utils.validateString(edt_address.getText().toString()))
                {
                    Utils.showMessageOK(this,"Alert","Please enter your address");
                    edt_address.requestFocus();
                }
                else if (Utils.validateString(edt_email.getText().toString()))
                {
                    // Email is optional: it is format-checked only when validateString accepts it,
                    // and otherwise the request goes straight to pickupRequest.
                    if (!Utils.isEmailValid(edt_email.getText().toString()))
                    {
                        Utils.showMessageOK(this,"Alert","Enter valid email id");
                    }
                    else
                    {
                        pickupRequest();
                    }
                }
                else
                {
                    pickupRequest();
                }
                break;

            case R.id.btn_pickup_request_clear:
                // Clearing also empties the prefilled fields; they are not fetched again until
                // onCreate runs again.
                edt_name.setText("");
                edt_contact_no.setText("");
                edt_address.setText("");
                edt_email.setText("");
                edt_weighe.setText("");
                break;

            default:
                break;
        }
    }

    public void pickupRequest()
    {
        // Connectivity is checked again on every submit, not taken from onCreate.
        isNetAvailable = Utils.checkInternetConnection(this);

        if (!isNetAvailable)
        {
            Utils.showMessageOK(this,"Alert","Internet connection not available.");
        }
        else {
            PickupRequestTask pickupRequestTask = new PickupRequestTask(this);
            pickupRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    ListModel listModel = (ListModel) response;

                    try {
                        // The first entry decides the outcome: a result equal to success, ignoring
                        // case, shows the dialog, and anything else shows that entry's msg.
                        if (listModel.dataModels.get(0).result.equalsIgnoreCase("success"))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PickupRequestActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(PickupRequestActivity.this);
                            alertView = inflater.inflate(R.layout.alert_success, null);
                            builder.setView(alertView);
                            builder.setCancelable(false);

                            final TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                            final TextView txt_status = (TextView) alertView.findViewById(R.id.txt_status);
                            final TextView txt_message = (TextView) alertView.findViewById(R.id.txt_msg);


                            // Shows the result in capitals, so success appears as SUCCESS.
                            txt_status.setText(listModel.dataModels.get(0).result.toUpperCase());
                            txt_message.setText(listModel.dataModels.get(0).msg);


                            btn_ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    // OK closes this screen as well, so a successful request
                                    // returns to the screen that opened it.
                                    finish();
                                }
                            });

                            myDialog = builder.create();
                            myDialog.show();
                        }
                        else
                        {
                            Utils.showMessageOK(PickupRequestActivity.this,"Alert",listModel.dataModels.get(0).msg);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // Reached when, for example, the response or its list is empty or its
                        // first entry has no result; it shows the fixed server error text.
                        Utils.showMessageOK(PickupRequestActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }
                @Override
                public void onErrorReceived(String errorMessage) {
                    Utils.showMessageOK(PickupRequestActivity.this, "Alert", errorMessage);
                }
            });
            // The task receives five strings in this order: name, contact number, email, weight
            // and address; email and weight may be empty.
            pickupRequestTask.execute(edt_name.getText().toString(),edt_contact_no.getText().toString(),edt_email.getText().toString(),edt_weighe.getText().toString(),edt_address.getText().toString());
        }
    }
}
