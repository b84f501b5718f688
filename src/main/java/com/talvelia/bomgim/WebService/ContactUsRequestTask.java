/*
 * Sends the contact form's four fields to the contact-us endpoint in the background and hands the
 * parsed ListModel to an AsyncCallListener. onPreExecute shows a non-cancelable progress dialog on
 * the UI thread, parse runs on a worker thread and records any failure in isError, and
 * onPostExecute dismisses the dialog and chooses the error or success callback from that flag. The
 * listener has to be set before the task completes, otherwise the outcome is dropped.
 */
package com.talvelia.bomgim.WebService;

import android.app.ProgressDialog;
import android.content.Context;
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

public class ContactUsRequestTask extends AsyncTask<String, Integer, Object> {

   public Context mContext;
   private ProgressDialog mProgressDialog;
   /**
    * Set by parse on the worker thread and read in onPostExecute, which AsyncTask runs after
    * doInBackground has returned.
    */
   private boolean isError;
   private String errorMessage;
   private AsyncCallListener listener;

   public ContactUsRequestTask(Context context) {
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
      // Arguments must come in the order name, email, contact, message. Each is posted under the
      // key of the same name.
      return parse(params[0], params[1], params[2], params[3]);
   }

   @Override
   protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      if (mProgressDialog != null && mProgressDialog.isShowing())
         mProgressDialog.dismiss();
      if (listener != null) {
         // When isError is set, only the message reaches the listener. The model from parse is
         // discarded.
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
    * Any exception, including a failed post or malformed JSON, is printed and reported to the
    * listener's onErrorReceived with Utils.SERVER_ERROR_MESSAGE.
    */
   private Object parse(String name, String email,String contact,String message){
      ListModel resultModel = new ListModel();
      String url = Utils.URL_SERVER_ADDRESS + Utils.API_CONTACT_US;
      try {
         List<NameValuePair> nameValuePairs = new ArrayList<>(10);

         nameValuePairs.add(new BasicNameValuePair("name", name));
         nameValuePairs.add(new BasicNameValuePair("email", email));
         nameValuePairs.add(new BasicNameValuePair("contact", contact));
         nameValuePairs.add(new BasicNameValuePair("message", message));


         String response = Utils.postRequest(url, nameValuePairs);

         // Building a JSONObject first makes a reply that isn't a JSON object throw, so it takes
         // the catch path below.
         JSONObject json = new JSONObject(response.toString());
         Gson gson = new Gson();
         resultModel = gson.fromJson(json.toString(), ListModel.class);

      } catch (Exception e) {
         e.printStackTrace();
         isError = true;
         errorMessage = Utils.SERVER_ERROR_MESSAGE;
      }
      return resultModel;
   }
}
