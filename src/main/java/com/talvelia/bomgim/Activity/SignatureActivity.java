/*
 * Collects a receiver's name, a 10-character mobile number and a drawn signature, checks them in a
 * fixed order, and sends them through UploadImageRequestTask. The signature is rendered to a 400 x
 * 200 PNG and sent as Base64, together with the consignment number and user ID read from
 * Utils.sharedPreferences. The server's reply appears in a dialog that cannot be cancelled. Its OK
 * button, the back image and the back key all end in goBack, which finishes this screen and starts
 * the class that backTo returns. Subclasses change only backTo to return to another screen.
 */
package com.talvelia.bomgim.Activity;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import com.talvelia.bomgim.WebService.UploadImageRequestTask;

import java.io.ByteArrayOutputStream;

/**
 * Delivery signature for the AWBs saved under CN_NUMBER: the receiver's name, mobile number and
 * drawn signature are uploaded, then the screen goes back to ScanActivity, which finished itself
 * before opening this one.
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_back;
    TextView txt_title, txt_amount;
    EditText edt_receiver_name, edt_receiver_mobile;
    GestureOverlayView gesture_signature;
    Button btn_submit;
    /**
     * Set in onCreate, but upload checks the connection again before every send and overwrites
     * this, so the value from onCreate only describes startup.
     */
    boolean isNetAvailable;
    /**
     * These hold the most recent result dialog. The OK listener reaches myDialog through this
     * field, and the field is assigned before the dialog is shown, so it is set by the time OK can
     * be tapped.
     */
    private View alertView;
    private AlertDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        // Assigned here because upload reads CN_NUMBER and USER_ID through this shared static
        // field, and it must be set before upload runs.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        isNetAvailable = Utils.checkInternetConnection(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Signature");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        txt_amount = (TextView) findViewById(R.id.txt_amount);
        edt_receiver_name = (EditText) findViewById(R.id.edt_receiver_name);
        edt_receiver_mobile = (EditText) findViewById(R.id.edt_receiver_mobile);
        gesture_signature = (GestureOverlayView) findViewById(R.id.gesture_signature);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // The amount to collect comes as the "amount" extra, only for to-pay shipments.
        Bundle bundle = getIntent().getExtras();
        // The amount line shows only when extras exist and Utils.validateString accepts the value;
        // otherwise the view keeps the visibility from its layout. For example, an amount of "250"
        // displays "TO PAY : 250 Rs.".
        if (bundle != null && Utils.validateString(bundle.getString("amount"))) {
            txt_amount.setVisibility(View.VISIBLE);
            txt_amount.setText("TO PAY : " + bundle.getString("amount") + " Rs.");
        }

        img_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * The screen this one returns to.
     */
    protected Class<?> backTo() {
        // goBack starts whatever class this returns, so overriding it is the only change a
        // subclass needs to return somewhere else.
        return ScanActivity.class;
    }

    /**
     * Finishes this screen before starting the target, so the signature screen does not stay on
     * the back stack. Each call starts a new instance of the target activity.
     */
    private void goBack() {
        finish();
        startActivity(new Intent(SignatureActivity.this, backTo()));
    }

    @Override
    public void onClick(View v) {
        // The checks run top to bottom and stop at the first one that fails, focusing the field it
        // names. upload runs only when every check passes.
        switch (v.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.btn_submit:
                if (!Utils.validateString(edt_receiver_name.getText().toString())) {
                    Utils.showMessageOK(this, "Alert", "Please enter receiver name");
                    edt_receiver_name.requestFocus();
                } else if (!Utils.validateString(edt_receiver_mobile.getText().toString())) {
                    Utils.showMessageOK(this, "Alert", "Please enter 10 digit mobile number");
                    edt_receiver_mobile.requestFocus();
                } else if (edt_receiver_mobile.getText().toString().length() != 10) {
                    Utils.showMessageOK(this, "Alert", "Please enter valid mobile number");
                    edt_receiver_mobile.requestFocus();
                } else if (gesture_signature.getGesture() == null || gesture_signature.getGesture().getStrokesCount() == 0) {
                    Utils.showMessageOK(this, "Alert", "Please take receiver signature");
                } else {
                    upload();
                }
                break;
        }
    }

    public void upload() {
        // Connectivity is checked again at send time. When it is off, nothing is rendered and no
        // task is created.
        isNetAvailable = Utils.checkInternetConnection(SignatureActivity.this);
        if (!isNetAvailable) {
            Utils.showMessageOK(SignatureActivity.this, "Alert", "Internet connection not available.");
        } else {
            // The strokes are scaled into a 400 x 200 bitmap with an 8-pixel inset and drawn in
            // black.
            Bitmap signature = gesture_signature.getGesture().toBitmap(400, 200, 8, Color.BLACK);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            signature.compress(Bitmap.CompressFormat.PNG, 100, png);

            UploadImageRequestTask uploadImageRequestTask = new UploadImageRequestTask(SignatureActivity.this);
            uploadImageRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    // The task hands over a LoginListModel even after a failure, but in that case
                    // onErrorReceived runs instead of this method, so this path only sees a parsed
                    // reply.
                    LoginListModel result = (LoginListModel) response;
                    try {
                        // Success and failure both show the server's status and message; OK goes
                        // back to the screen this one came from.
                        AlertDialog.Builder alert = new AlertDialog.Builder(SignatureActivity.this);
                        LayoutInflater inflater = LayoutInflater.from(SignatureActivity.this);
                        alertView = inflater.inflate(R.layout.alert_success, null);
                        alert.setView(alertView);
                        alert.setCancelable(false);
                        TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
                        TextView txt_status = (TextView) alertView.findViewById(R.id.txt_status);
                        TextView txt_msg = (TextView) alertView.findViewById(R.id.txt_msg);

                        // Only the first entry of loginModel is read. An empty list, or a null
                        // list, entry or result, throws here, and the catch below shows
                        // SERVER_ERROR_MESSAGE instead of the dialog.
                        txt_status.setText(result.loginModel.get(0).result.toUpperCase());
                        txt_msg.setText(result.loginModel.get(0).msg);

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before goBack finishes the activity, so
                                // it is not left attached to a finishing window.
                                myDialog.dismiss();
                                goBack();
                            }
                        });

                        myDialog = alert.create();
                        myDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showMessageOK(SignatureActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String error) {
                    // The task sets this to Utils.SERVER_ERROR_MESSAGE for any failure while
                    // posting or parsing.
                    Utils.showMessageOK(SignatureActivity.this, "Alert", error);
                }
            });
            // Argument order: consignment number(s), user ID, receiver name, receiver mobile,
            // signature.
            uploadImageRequestTask.execute(Utils.sharedPreferences.getString(Utils.CN_NUMBER, ""), Utils.sharedPreferences.getString(Utils.USER_ID, ""),
                    edt_receiver_name.getText().toString(), edt_receiver_mobile.getText().toString(),
                    Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same goBack route as the back image. The method returns false for every
        // key, so the event is reported as not consumed, even after goBack has run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }
}
