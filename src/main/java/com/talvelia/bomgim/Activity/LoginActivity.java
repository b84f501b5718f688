/*
 * Collects a mobile number and password, checks them locally, then sends them through
 * LoginRequestTask. A successful response stores the login flag and the returned user id through
 * Utils and opens MainActivity. A rejected one stores "not_login", clears the password and shows
 * the server's message. The local checks run in onClick, and login() is called only after they
 * pass.
 */
package com.talvelia.bomgim.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Model.LoginListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.LoginRequestTask;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edt_mobile_no, edt_password;
    TextView txt_title;
    ImageView img_back;
    Button btn_login;
    boolean isNetAvailable;
    private View alertView;
    private AlertDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        isNetAvailable = Utils.checkInternetConnection(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Login");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        edt_mobile_no = (EditText) findViewById(R.id.edt_mobile_no);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (Button) findViewById(R.id.btn_login);


        img_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                // The number must pass Utils.validateString and be exactly 10 characters long,
                // which the paired >= 10 and <= 10 checks enforce. A 9 or 11 character entry
                // reaches the "valid mobile number" alert. Only the length is checked here, not
                // that the characters are digits.
                if (!Utils.validateString(edt_mobile_no.getText().toString())) {
                    Utils.showMessageOK(this, "Alert", "Please enter 10 digit mobile number");
                    edt_mobile_no.requestFocus();
                } else if (edt_mobile_no.getText().toString().length() >= 10 && edt_mobile_no.getText().toString().length() <= 10) {
                    // The password is checked only once the number passes, so each tap shows at
                    // most one alert.
                    if (!Utils.validateString(edt_password.getText().toString())) {
                        Utils.showMessageOK(this, "Alert", "Please enter password");
                        edt_password.requestFocus();
                    } else {
                        login();
                    }
                } else {
                    Utils.showMessageOK(this, "Alert", "Please enter valid mobile number");
                    edt_mobile_no.requestFocus();
                }

                break;
        }
    }

    /**
     * Sends the mobile number and password exactly as typed, without trimming.
     */
    public void login() {
        isNetAvailable = Utils.checkInternetConnection(LoginActivity.this);

        // Connectivity is checked again at tap time rather than trusting the value from onCreate.
        if (!isNetAvailable) {
            Utils.showMessageOK(LoginActivity.this, "Alert", "Internet connection not available.");
        } else {
            LoginRequestTask loginRequestTask = new LoginRequestTask(LoginActivity.this);
            loginRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object result) {
                    LoginListModel mLoginListModel=(LoginListModel)result;
                    try {
                        // Only the first element of loginModel decides the outcome. Exceptions are
                        // printed and show Utils.SERVER_ERROR_MESSAGE.
                        if (mLoginListModel.loginModel.get(0).result.equalsIgnoreCase("success")) {
                            Utils.storeString(Utils.LOGIN_CHECK,"login");
                            // The user id is trimmed before it is stored; DrsListActivity later
                            // reads it back under Utils.USER_ID as its first request parameter.
                            String userid=mLoginListModel.loginModel.get(0).user_id.toString().trim();
                            Utils.storeString(Utils.USER_ID,userid);
                            Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                            // LoginActivity is not finished, so it stays on the back stack behind
                            // MainActivity.
                            startActivity(mIntent);
                        }else{
                            Utils.storeString(Utils.LOGIN_CHECK,"not_login");
                            // Only the password is cleared; the mobile number is kept for a retry.
                            edt_password.setText("");
                            Utils.showMessageOK(LoginActivity.this,"Alert", mLoginListModel.loginModel.get(0).msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Utils.showMessageOK(LoginActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String errorMessage) {
                    // A transport error leaves LOGIN_CHECK unchanged, unlike a rejected login,
                    // which sets it to "not_login".
                    Utils.showMessageOK(LoginActivity.this, "Alert", errorMessage);
                }
            });
            loginRequestTask.execute(new String[]{edt_mobile_no.getText().toString(),edt_password.getText().toString()});
        }

    }
}
