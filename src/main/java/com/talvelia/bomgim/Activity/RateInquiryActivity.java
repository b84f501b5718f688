/*
 * Collects a rate inquiry form (name, mobile number, email, city, country and message), checks the
 * fields in a fixed order and submits them through RateInquiryRequestTask. onCreate binds the
 * views and links a CountryCodePicker to the mobile field, whose validity listener keeps
 * phone_validity current. onClick runs the checks and, only when all of them pass, stores the full
 * international number in phone_no and calls rateInquiry. rateInquiry checks connectivity again,
 * sends the six values, then reads the first data model of the ListModel reply. A "success" result
 * opens a non-cancelable dialog whose OK closes the screen, and any other result shows the
 * server's message.
 */
package com.talvelia.bomgim.Activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.talvelia.bomgim.Model.ListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.RateInquiryRequestTask;

public class RateInquiryActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_rate_inquiry_submit;
    /**
     * Connectivity flag. rateInquiry recomputes it before every send, so the value set in onCreate
     * never decides whether a request goes out.
     */
    boolean isNetAvailable;
    /**
     * Full number with plus sign and country code. It stays null until a submit passes every
     * check, and it is written just before rateInquiry reads it.
     */
    String phone_no;
    private View alertView;
    /**
     * Kept as a field so the OK listener, created before the dialog exists, can dismiss it once it
     * is assigned.
     */
    private AlertDialog myDialog;

    ImageView img_back;
    TextView txt_title;

    EditText edt_name,edt_mobile_no,edt_email,edt_city,edt_country,edt_message;

    CountryCodePicker ccpGetNumber;

    /**
     * Holds 1 when the picker last reported a valid number and 0 otherwise. It starts at 0, so
     * submit is refused until the listener has reported a valid number.
     */
    int phone_validity=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_inquiry);

        // Assigns the static preferences handle that Utils holds; each of these screens sets it in
        // onCreate.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        // Only a first reading; rateInquiry checks connectivity again at send time.
        isNetAvailable = Utils.checkInternetConnection(this);

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Rate Inquiry");

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        btn_rate_inquiry_submit = (Button)findViewById(R.id.btn_rate_inquiry_submit);
        edt_name = (EditText)findViewById(R.id.edt_name);
        edt_mobile_no = (EditText)findViewById(R.id.edt_mobile_no);
        edt_email = (EditText)findViewById(R.id.edt_email);
        edt_city = (EditText)findViewById(R.id.edt_city);
        edt_country = (EditText)findViewById(R.id.edt_country);
        edt_message = (EditText)findViewById(R.id.edt_message);

        img_back.setOnClickListener(this);
        btn_rate_inquiry_submit.setOnClickListener(this);

        ccpGetNumber = (CountryCodePicker)findViewById(R.id.ccp_getFullNumber);
        // Links the mobile EditText so the picker validates the typed digits and can later build
        // the full number from them.
        ccpGetNumber.registerCarrierNumberEditText(edt_mobile_no);
        // Called when the number's validity changes, not on every keystroke. The result is stored
        // as the 0/1 flag that onClick tests, so the text is not checked again at submit.
        ccpGetNumber.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                if (isValidNumber)
                    phone_validity = 1;
                else
                    phone_validity = 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the back image and the submit button are registered with
        // this listener.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_rate_inquiry_submit:

                // Checks stop at the first failure. That failure shows one alert naming the field
                // and moves focus to it, so each tap reports at most one problem.
                if (!Utils.validateString(edt_name.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your name");
                    edt_name.requestFocus();

                } else if (!Utils.validateString(edt_name.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your name");
                    edt_name.requestFocus();

                } else if (phone_validity == 0) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter valid mobile number");
                    edt_mobile_no.requestFocus();

                } else if (!Utils.validateString(edt_email.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your email address");
                    edt_email.requestFocus();

                } else if (!Utils.isEmailValid(edt_email.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter valid email address");
                    edt_email.requestFocus();

                } else if (!Utils.validateString(edt_city.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your city name");
                    edt_city.requestFocus();

                } else if (!Utils.validateString(edt_country.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your country name");
                    edt_country.requestFocus();

                } else if (!Utils.validateString(edt_message.getText().toString())) {
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Please enter your message");
                    edt_message.requestFocus();

                } else {
                    // Joins the selected country code with the carrier digits. For example, code
                    // 91 with 9876543210 gives "+919876543210".
                    phone_no = ccpGetNumber.getFullNumberWithPlus();
                    rateInquiry();
                }
                break;
        }
    }

    public void rateInquiry(){
        // Connectivity may have changed since onCreate, so it is read again right before sending.
        isNetAvailable = Utils.checkInternetConnection(RateInquiryActivity.this);
        if(!isNetAvailable){
            Utils.showMessageOK(RateInquiryActivity.this, "Alert", "Internet connection not available.");
        }else{
            RateInquiryRequestTask rateInquiryRequestTask = new RateInquiryRequestTask(RateInquiryActivity.this);
            rateInquiryRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    // Assumes the task delivers a ListModel. A null or missing first entry throws
                    // inside the try and ends in the SERVER_ERROR_MESSAGE alert.
                    ListModel result = (ListModel)response;
                    try {

                        // Only a first data model whose result equals "success" (any case) counts
                        // as success. Any exception here, such as an empty list, is caught and
                        // shows Utils.SERVER_ERROR_MESSAGE.
                        if(result.dataModels.get(0).result.equalsIgnoreCase("success")){

                            // Built from the alert_success layout and made non-cancelable, so OK
                            // is the only way out, and OK also finishes the activity.
                            AlertDialog.Builder alert = new AlertDialog.Builder(RateInquiryActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(RateInquiryActivity.this);
                            alertView = inflater.inflate(R.layout.alert_success, null);
                            alert.setView(alertView);
                            alert.setCancelable(false);
                            TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                            TextView txt_status = (TextView) alertView.findViewById(R.id.txt_status);
                            TextView txt_msg = (TextView) alertView.findViewById(R.id.txt_msg);

                            // Shows the server's result in upper case: "success" becomes
                            // "SUCCESS".
                            txt_status.setText(result.dataModels.get(0).result.toUpperCase());
                            txt_msg.setText(result.dataModels.get(0).msg);

                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // myDialog is assigned before show(), so it is set by the time
                                    // OK can be tapped.
                                    myDialog.dismiss();
                                    finish();

                                }
                            });

                            myDialog = alert.create();
                            myDialog.show();



                        } else {
                            // On a non-success result the server's msg is shown and the form stays
                            // open for editing and resubmitting.
                            Utils.showMessageOK(RateInquiryActivity.this, "Alert", result.dataModels.get(0).msg);
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                        Utils.showMessageOK(RateInquiryActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String error) {
                    // Error text from the task is shown unchanged.
                    Utils.showMessageOK(RateInquiryActivity.this, "Alert", error);
                }
            });
            // Values are passed as positional varargs in this order: name, full phone, email,
            // city, country, message. Keep the order in step with RateInquiryRequestTask.
            rateInquiryRequestTask.execute(edt_name.getText().toString(),phone_no,edt_email.getText().toString(),edt_city.getText().toString(),edt_country.getText().toString(),edt_message.getText().toString());
        }
    }

}
