/*
 * Looks up tracking data for one air waybill number on a worker thread and parses the server's
 * JSON reply into a ShipmentTrakingListModel. The constructor sets up a progress dialog,
 * onPreExecute shows it, doInBackground runs parse, and onPostExecute dismisses it and calls the
 * listener. A failure inside parse sets isError and errorMessage, so onPostExecute sends the error
 * text instead of the model.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.ShipmentTrakingListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShipmentTrackingRequestTask extends AsyncTask<String, Integer, Object> {

	private AsyncCallListener listener;
	private boolean isError;
	private String errorMessage;
	public Context mContext;
	private ProgressDialog mProgressDialog;
	
	public ShipmentTrackingRequestTask(Context context) {
		this.mContext = context;
		mContext = context;
		mProgressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// setCancelable is not called here, so the back key can still dismiss this dialog even
		// though outside touches cannot.
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}		
		// Set after show() so the custom layout replaces the dialog's own content.
		mProgressDialog.setContentView(R.layout.progress_dialog);
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// Only params[0], the air waybill number, is used; an empty array throws before parse
		// runs.
		return parse(params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}	
		if(listener != null){
			// An error only reaches the listener as the fixed server message; nothing from the
			// caught exception is passed on.
			if(isError){
				Logger.e("", "In Asnyc call->errorMessage:"+errorMessage);
				listener.onErrorReceived(errorMessage);
			}else{
				listener.onResponseReceived(result);
			}
		}
	}
	
	public void setAsyncCallListener(AsyncCallListener listener){
		this.listener = listener;
	}

	private Object parse(String awb_no) {
		ShipmentTrakingListModel model = new ShipmentTrakingListModel();
		final String url = Utils.URL_SERVER_ADDRESS + Utils.API_SHIPMEMT_TRACKING;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					10);
			nameValuePairs.add(new BasicNameValuePair("awb_no", awb_no));
			String response = Utils.postRequest(url, nameValuePairs);
			// A reply that is not a JSON object throws here and is reported as a server error.
			JSONObject jsonRootObject = new JSONObject(response.toString());

			Gson gson = new Gson();
			model = gson.fromJson(jsonRootObject.toString(),
					ShipmentTrakingListModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
			// The blank tracking model built above is returned, but onPostExecute delivers only
			// errorMessage.
			errorMessage = Utils.SERVER_ERROR_MESSAGE;
		}
		return model;
	}

}
