/*
 * Posts the five signature fields to the upload endpoint on AsyncTask's background thread, and
 * shows a blocking progress dialog from onPreExecute to onPostExecute. parse turns any failure
 * into a flag plus Utils.SERVER_ERROR_MESSAGE. onPostExecute then routes to the listener's
 * onErrorReceived or onResponseReceived. setAsyncCallListener must be called before execute, or
 * the result is dropped.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.LoginListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads the receiver's signature for the AWBs given (one, or several comma-joined) and hands a
 * LoginListModel to the listener. params: awb number, delivery person id, receiver name, receiver
 * mobile number, signature as a Base64 PNG.
 */
public class UploadImageRequestTask extends AsyncTask<String, Integer, Object> {

	private AsyncCallListener listener;
	/**
	 * Written by parse on the background thread and read in onPostExecute on the main thread.
	 * AsyncTask runs onPostExecute after doInBackground returns, so these values are in place when
	 * they are read.
	 */
	private boolean isError;
	private String errorMessage;
	public Context mContext;
	private ProgressDialog mProgressDialog;
	
	public UploadImageRequestTask(Context context) {
		this.mContext = context;
		// The dialog is built with the caller's context, so that context must be able to show a
		// dialog, such as an Activity.
		mProgressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}		
		// Set after show, so the progress_dialog layout replaces the ProgressDialog's own content
		// once that content has been created.
		mProgressDialog.setContentView(R.layout.progress_dialog);
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// Expects exactly five params in this order. Fewer than five throws outside parse's try
		// block.
		return parse(params[0], params[1], params[2], params[3], params[4]);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}	
		// Without a listener, both the result and the error are discarded.
		if(listener != null){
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

	private Object parse(String awb_no, String delivery_person_id, String receiver_name, String receiver_mobile_number, String sign_image) {
		LoginListModel model = new LoginListModel();
		final String url = Utils.URL_SERVER_ADDRESS + Utils.API_UPLOAD_IMAGE;
		try {

			// The 10 is only the initial capacity; five pairs are added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					10);
			nameValuePairs.add(new BasicNameValuePair("awb_no", awb_no));
			nameValuePairs.add(new BasicNameValuePair("delivery_person_id", delivery_person_id));
			nameValuePairs.add(new BasicNameValuePair("receiver_name", receiver_name));
			nameValuePairs.add(new BasicNameValuePair("receiver_mobile_number", receiver_mobile_number));
			nameValuePairs.add(new BasicNameValuePair("sign_image", sign_image));
			// A network failure, a reply that is not JSON, or a Gson failure all land in the catch
			// below, leaving model as the empty LoginListModel created above.
			String response = Utils.postRequest(url, nameValuePairs);
			JSONObject jsonRootObject = new JSONObject(response.toString());

			Gson gson = new Gson();
			model = gson.fromJson(jsonRootObject.toString(),
					LoginListModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
			errorMessage = Utils.SERVER_ERROR_MESSAGE;
		}
		// The model is returned on both paths; isError alone tells onPostExecute which listener
		// method to call.
		return model;
	}

}
