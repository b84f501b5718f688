/*
 * Checks a typed AWB number for the current user through CheckAwbNoRequestTask. On success it
 * saves the number under Utils.CN_NUMBER and opens a dialog offering delivery or return. onClick
 * requires a non-empty number, hides the keyboard and calls checkAwbNo, which checks connectivity
 * again before sending. Choosing delivery finishes this screen and opens SignatureActivity, adding
 * an "amount" extra only when the first model's to_pay is "yes". Choosing return opens
 * ReturnActivity with "from" set to "scan", which ReturnActivity uses to come back here.
 */
package com.talvelia.bomgim.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Model.DRSDetailListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.CheckAwbNoRequestTask;

public class ScanActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edt_cn_no;
    Button btn_submit;

    boolean isNetAvailable;
    private View alertView;
    private AlertDialog myDialog;

    ImageView img_back;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        // Only a first reading; checkAwbNo checks connectivity again before sending.
        isNetAvailable = Utils.checkInternetConnection(this);

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Scan");

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        edt_cn_no = (EditText)findViewById(R.id.edt_cn_no);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        img_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:

                // A blank number stops here with an alert and focus on the field; no request is
                // made.
                if (!Utils.validateString(edt_cn_no.getText().toString())) {
                    Utils.showMessageOK(ScanActivity.this, "Alert", "Please enter AWB number");
                    edt_cn_no.requestFocus();
                } else {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Closes the soft keyboard, using the tapped button's window token, before the
                    // request starts.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    checkAwbNo();
                }
                break;
        }
    }

    public void checkAwbNo() {
        isNetAvailable = Utils.checkInternetConnection(ScanActivity.this);
        if (!isNetAvailable) {
            Utils.showMessageOK(ScanActivity.this, "Alert", "Internet connection not available.");
        } else {
            CheckAwbNoRequestTask checkAwbNoRequestTask = new CheckAwbNoRequestTask(ScanActivity.this);
            checkAwbNoRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    // Declared final so the dialog's click listeners can read the first model when
                    // they run later.
                    final DRSDetailListModel drsDetailListModel = (DRSDetailListModel) response;
                    try {

                        if (drsDetailListModel.cnModels.get(0).result.equalsIgnoreCase("success")) {
                            // ReturnActivity sends this stored value, so it is saved before the
                            // next line clears the field.
                            Utils.storeString(Utils.CN_NUMBER, edt_cn_no.getText().toString());
                            edt_cn_no.setText("");
                            AlertDialog.Builder alert = new AlertDialog.Builder(ScanActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(ScanActivity.this);
                            alertView = inflater.inflate(R.layout.alert_delivery_return, null);
                            alert.setView(alertView);
                            // Cancelable, so the user can close the dialog without choosing; the
                            // number stays stored and the field stays empty.
                            alert.setCancelable(true);
                            TextView txt_delivery = (TextView) alertView.findViewById(R.id.txt_delivery);
                            TextView txt_return = (TextView) alertView.findViewById(R.id.txt_return);

                            txt_delivery.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    finish();
                                    Intent i = new Intent(ScanActivity.this, SignatureActivity.class);
                                    // Only a to_pay of "yes" in any case adds the amount extra;
                                    // otherwise SignatureActivity gets no amount.
                                    if (drsDetailListModel.cnModels.get(0).to_pay.equalsIgnoreCase("yes")) {
                                        i.putExtra("amount", drsDetailListModel.cnModels.get(0).amount);
                                    }
                                    startActivity(i);
                                }
                            }));


                            txt_return.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    finish();
                                    Intent i = new Intent(ScanActivity.this, ReturnActivity.class);
                                    // "scan" makes ReturnActivity's back and OK paths start
                                    // ScanActivity again.
                                    i.putExtra("from", "scan");
                                    startActivity(i);
                                }
                            }));


                            // Assigned before show() so both option listeners can dismiss it.
                            myDialog = alert.create();
                            myDialog.show();

                        } else {
                            // On a non-success result the server's msg is shown and the typed
                            // number is kept for correction.
                            Utils.showMessageOK(ScanActivity.this, "Alert", drsDetailListModel.cnModels.get(0).msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showMessageOK(ScanActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String error) {
                    Utils.showMessageOK(ScanActivity.this, "Alert", error);
                }
            });
            // Sends the typed AWB number and the stored user id, which is "" if none is saved.
            checkAwbNoRequestTask.execute(edt_cn_no.getText().toString(),Utils.sharedPreferences.getString(Utils.USER_ID, ""));
        }
    }

}
