/*
 * Posts an awb number and a delivery person id to the check-awb endpoint in the background and
 * hands the parsed DRSDetailListModel to an AsyncCallListener. onPreExecute shows a non-cancelable
 * progress dialog on the UI thread, and doInBackground runs parse on a worker thread.
 * onPostExecute then dismisses the dialog and picks the listener callback from the isError flag
 * that parse sets. The listener must be set before the request finishes, or the outcome is
 * dropped.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.DRSDetailListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckAwbNoRequestTask extends AsyncTask<String, Integer, Object> {

    public Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Written by parse on the worker thread and read in onPostExecute, which AsyncTask runs only
     * after doInBackground returns.
     */
    private boolean isError;
    private String errorMessage;
    private AsyncCallListener listener;

    public CheckAwbNoRequestTask(Context context) {
        this.mContext = context;
        this.mProgressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        this.mProgressDialog.setIndeterminate(false);
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        this.mProgressDialog.setCancelable(false);
        // A transparent window background lets only the custom progress_dialog layout show.
        this.mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
        // Set after show(), since the first show builds the dialog's default layout, which would
        // replace a view set earlier.
        mProgressDialog.setContentView(R.layout.progress_dialog);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Expects execute(awbNo, deliveryPersonId). For example, execute("123", "7") posts
        // awb_no=123 and delivery_person_id=7.
        return parse(params[0],params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (listener != null) {
            // On error the listener gets only the message. The model that parse returned is not
            // passed on.
            if (isError) {
                Logger.e("", "In Asnyc call->errorMessage:" + errorMessage);
                listener.onErrorReceived(errorMessage);
            } else {
                listener.onResponseReceived(result);
            }
        }
    }

    public void setAsyncCallListener(AsyncCallListener listener) {
        this.listener = listener;
    }

    /**
     * Network and parse failures are printed and reported to the listener's onErrorReceived
     * with Utils.SERVER_ERROR_MESSAGE.
     */
    private Object parse(String awbNo, String deliveryPersonId) {
        DRSDetailListModel drsDetailListModel = new DRSDetailListModel();
        String url = Utils.URL_SERVER_ADDRESS + Utils.API_CHECK_AWB_NO;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(10);

            nameValuePairs.add(new BasicNameValuePair("awb_no", awbNo));
            nameValuePairs.add(new BasicNameValuePair("delivery_person_id", deliveryPersonId));


            String response = Utils.postRequest(url, nameValuePairs);

            // Parsing into a JSONObject first makes any reply that isn't a JSON object throw,
            // which the catch turns into the error path.
            JSONObject json = new JSONObject(response.toString());
            Gson gson = new Gson();
            drsDetailListModel = gson.fromJson(json.toString(), DRSDetailListModel.class);

        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
            errorMessage = Utils.SERVER_ERROR_MESSAGE;
        }
        return drsDetailListModel;
    }

}
