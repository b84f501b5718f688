/*
 * Submits a rate inquiry (name, contact, email, city, country, message) to the server on a worker
 * thread and parses the JSON reply into a ListModel. The constructor builds a progress dialog that
 * cannot be cancelled. onPreExecute shows it while doInBackground runs parse, and onPostExecute
 * dismisses it and calls the listener. The isError and errorMessage fields tell onPostExecute
 * whether to deliver the model or the fixed server error message.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.ListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RateInquiryRequestTask extends AsyncTask<String, Integer, Object> {

	private AsyncCallListener listener;
	private boolean isError;
	private String errorMessage;
	public Context mContext;
	private ProgressDialog mProgressDialog;
	
	public RateInquiryRequestTask(Context context) {
		this.mContext = context;
		mProgressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		// A transparent window background so the custom progress layout is all that appears.
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}		
		// Setting the layout after show() replaces the content the dialog installs on first
		// display.
		mProgressDialog.setContentView(R.layout.progress_dialog);
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// Six strings are required, in the order name, contact, email, city, country, message. A
		// shorter array throws outside parse's error handling.
		return parse(params[0], params[1], params[2], params[3], params[4], params[5]);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}	
		if(listener != null){
			// Failure means only the fixed errorMessage reaches the listener, never a partly
			// filled model.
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

	private Object parse(String name, String contact, String email, String city, String country, String msg) {
		ListModel model = new ListModel();
		final String url = Utils.URL_SERVER_ADDRESS + Utils.API_RATE_INQUIRY;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					10);
			nameValuePairs.add(new BasicNameValuePair("name", name));
			nameValuePairs.add(new BasicNameValuePair("contact", contact));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("city", city));
			nameValuePairs.add(new BasicNameValuePair("country", country));
			// The msg argument is sent under the form key "message", while every other argument is
			// sent under its own name.
			nameValuePairs.add(new BasicNameValuePair("message", msg));
			String response = Utils.postRequest(url, nameValuePairs);
			// A reply that is not a JSON object throws here and is turned into the server error
			// message.
			JSONObject jsonRootObject = new JSONObject(response.toString());

			Gson gson = new Gson();
			model = gson.fromJson(jsonRootObject.toString(),
					ListModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
			// The returned model is the blank one created at the top, and onPostExecute ignores it
			// because isError is set.
			errorMessage = Utils.SERVER_ERROR_MESSAGE;
		}
		return model;
	}

}
