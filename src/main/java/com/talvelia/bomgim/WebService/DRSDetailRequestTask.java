/*
 * Posts a DRS master id to the DRS detail endpoint in the background and hands the parsed
 * DRSDetailListModel to an AsyncCallListener. onPreExecute shows a non-cancelable progress dialog
 * on the UI thread, and parse runs on a worker thread, setting isError on failure. onPostExecute
 * dismisses the dialog and calls the error or success callback according to that flag. The
 * listener must be registered before the task completes, or its outcome is lost.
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

public class DRSDetailRequestTask extends AsyncTask<String, Integer, Object> {

    public Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Written by parse on the worker thread and read in onPostExecute, which runs only after
     * doInBackground returns.
     */
    private boolean isError;
    private String errorMessage;
    private AsyncCallListener listener;

    public DRSDetailRequestTask(Context context) {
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
        // execute takes the DRS master id as its only argument. For example, execute("42") posts
        // drs_master_id=42.
        return parse(params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (listener != null) {
            // On failure only the message reaches the listener, not the model parse returned.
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
     * Failures of the post, the JSON or Gson are printed and reported to the listener's
     * onErrorReceived with Utils.SERVER_ERROR_MESSAGE.
     */
    private Object parse(String drsMasterId) {
        DRSDetailListModel drsDetailListModel = new DRSDetailListModel();
        String url = Utils.URL_SERVER_ADDRESS + Utils.API_DRS_DETAIL_LIST;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(10);

            nameValuePairs.add(new BasicNameValuePair("drs_master_id", drsMasterId));


            String response = Utils.postRequest(url, nameValuePairs);

            // Converting to a JSONObject first makes a reply that isn't a JSON object throw, which
            // the catch reports as a server error.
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
