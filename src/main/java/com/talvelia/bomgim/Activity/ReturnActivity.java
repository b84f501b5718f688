/*
 * Records a return for the shipment whose AWB number ScanActivity saved under Utils.CN_NUMBER,
 * sending it with the stored user id and a typed reason through ReturnRequestTask. The "from"
 * extra records which screen opened this one. The back image, the back key and the result dialog's
 * OK all finish this screen, then start ScanActivity when "from" is "scan" and
 * DRSDetailListActivity otherwise. The first login model of the reply fills the status and message
 * of the same non-cancelable alert_success dialog on both success and failure, so the user leaves
 * the screen either way.
 */
package com.talvelia.bomgim.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Model.LoginListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.ReturnRequestTask;

public class ReturnActivity extends AppCompatActivity implements View.OnClickListener{
    Button btn_login;
    boolean isNetAvailable;
    private View alertView;
    private AlertDialog myDialog;

    ImageView img_back;
    TextView txt_title;

    EditText edt_reason;

    /**
     * Starts empty, which sends back navigation to DRSDetailListActivity when the intent has no
     * extras.
     */
    String from="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retuen);

        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        isNetAvailable=Utils.checkInternetConnection(this);

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // ScanActivity passes "scan" here when it opens this screen for a return.
            from=bundle.getString("from");
        }

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Return");

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        edt_reason=(EditText)findViewById(R.id.edt_reason);
        // Submit button; a tap checks the reason and then sends the return.
        btn_login = (Button)findViewById(R.id.btn_login);

        img_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // finish() does not stop the next lines from running. The previous screen is
                // started again explicitly because ScanActivity finishes itself before opening
                // this one.
                finish();
                if(from.equalsIgnoreCase("scan")){
                    startActivity(new Intent(ReturnActivity.this,ScanActivity.class));
                }else{
                    startActivity(new Intent(ReturnActivity.this,DRSDetailListActivity.class));
                }
                break;

            case R.id.btn_login:
                // The reason is the only field checked; the AWB number and user id come from
                // preferences.
                if (!Utils.validateString(edt_reason.getText().toString())) {
                    Utils.showMessageOK(ReturnActivity.this, "Alert", "Please enter Reason to Return");
                    edt_reason.requestFocus();
                } else {
                    returnAwb();
                }
                break;
        }
    }

    public void returnAwb() {
        // Connectivity is read again at send time instead of trusting the onCreate value.
        isNetAvailable = Utils.checkInternetConnection(ReturnActivity.this);
        if (!isNetAvailable) {
            isNetAvailable = Utils.checkInternetConnection(ReturnActivity.this);
            Utils.showMessageOK(ReturnActivity.this, "Alert", "Internet connection not available.");
        } else {
            ReturnRequestTask returnRequestTask = new ReturnRequestTask(ReturnActivity.this);
            returnRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    LoginListModel result = (LoginListModel) response;
                    try {
                        // Counts as success only when the first model's result equals "success" in
                        // any case. An empty list or null fields throw and end in the
                        // SERVER_ERROR_MESSAGE alert.
                        if (result.loginModel.get(0).result.equalsIgnoreCase("success")) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ReturnActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(ReturnActivity.this);
                            alertView = inflater.inflate(R.layout.alert_success, null);
                            alert.setView(alertView);
                            alert.setCancelable(false);
                            TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                            TextView txt_status = (TextView) alertView.findViewById(R.id.txt_status);
                            TextView txt_msg = (TextView) alertView.findViewById(R.id.txt_msg);

                            txt_status.setText(result.loginModel.get(0).result.toUpperCase());
                            txt_msg.setText(result.loginModel.get(0).msg);

                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the field, which is assigned before
                                    // show(), then leaves by the same route as the back button.
                                    myDialog.dismiss();
                                    finish();
                                    if(from.equalsIgnoreCase("scan")){
                                        Intent i=new Intent(ReturnActivity.this,ScanActivity.class);
                                        startActivity(i);
                                    }else{
                                        Intent i=new Intent(ReturnActivity.this,DRSDetailListActivity.class);
                                        startActivity(i);
                                    }
                                }
                            });

                            myDialog = alert.create();
                            myDialog.show();
                        } else {
                            // The failure branch builds the same dialog with the server's status
                            // and message, and its OK navigates the same way.
                            AlertDialog.Builder alert = new AlertDialog.Builder(ReturnActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(ReturnActivity.this);
                            alertView = inflater.inflate(R.layout.alert_success, null);
                            alert.setView(alertView);
                            alert.setCancelable(false);
                            TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                            TextView txt_status = (TextView) alertView.findViewById(R.id.txt_status);
                            TextView txt_msg = (TextView) alertView.findViewById(R.id.txt_msg);

                            txt_status.setText(result.loginModel.get(0).result.toUpperCase());
                            txt_msg.setText(result.loginModel.get(0).msg);

                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    finish();
                                    if(from.equalsIgnoreCase("scan")){
                                        Intent i=new Intent(ReturnActivity.this,ScanActivity.class);
                                        startActivity(i);
                                    }else{
                                        Intent i=new Intent(ReturnActivity.this,DRSDetailListActivity.class);
                                        startActivity(i);
                                    }

                                }
                            });

                            myDialog = alert.create();
                            myDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showMessageOK(ReturnActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String error) {
                    Utils.showMessageOK(ReturnActivity.this, "Alert", error);
                }
            });
            // Values are passed positionally: the stored AWB number, the user id and the reason. A
            // missing preference key becomes "".
            returnRequestTask.execute(Utils.sharedPreferences.getString(Utils.CN_NUMBER, ""), Utils.sharedPreferences.getString(Utils.USER_ID, ""),edt_reason.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same routing as the back image; any other key falls through to
        // return false with no action.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                if(from.equalsIgnoreCase("scan")){
                    finish();
                    startActivity(new Intent(ReturnActivity.this,ScanActivity.class));
                }else{
                    finish();
                    startActivity(new Intent(ReturnActivity.this,DRSDetailListActivity.class));
                }
                break;
        }
        return false;
    }

}
