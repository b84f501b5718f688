/*
 * Posts a delivery person id and a date to the DRS list endpoint in the background and hands the
 * parsed DrsListModel to an AsyncCallListener. A non-cancelable progress dialog is shown in
 * onPreExecute on the UI thread, parse runs on a worker thread and sets isError on any failure,
 * and onPostExecute dismisses the dialog and picks the listener callback from that flag. The
 * listener must be set before the request finishes, or the result is dropped.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.DrsListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DrsListRequestTask extends AsyncTask<String, Integer, Object> {

    public Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Written by parse on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean isError;
    private String errorMessage;
    private AsyncCallListener listener;

    public DrsListRequestTask(Context context) {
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
        // Set after show(), since the first show installs the dialog's default layout, which would
        // replace a view set earlier.
        mProgressDialog.setContentView(R.layout.progress_dialog);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Expects execute(deliveryPersonId, date). For example, execute("7", d) posts
        // delivery_person_id=7 and the date string d exactly as given, with no formatting here.
        return parse(params[0],params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (listener != null) {
            // On error the listener sees only the message; the model returned by parse is not
            // forwarded.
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
     * Exceptions from the post or from parsing are printed and reported to the listener's
     * onErrorReceived with Utils.SERVER_ERROR_MESSAGE.
     */
    private Object parse(String deliveryPersonId, String date) {
        DrsListModel drsListModel = new DrsListModel();
        String url = Utils.URL_SERVER_ADDRESS + Utils.API_DRSLIST;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);

            nameValuePairs.add(new BasicNameValuePair("delivery_person_id", deliveryPersonId));
            nameValuePairs.add(new BasicNameValuePair("date",date));


            String response = Utils.postRequest(url, nameValuePairs);

            // Parsing into a JSONObject first makes any reply that isn't a JSON object throw,
            // which sends it down the error path.
            JSONObject json = new JSONObject(response.toString());
            Gson gson = new Gson();
            drsListModel = gson.fromJson(json.toString(), DrsListModel.class);

        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
            errorMessage = Utils.SERVER_ERROR_MESSAGE;
        }
        return drsListModel;
    }

}
