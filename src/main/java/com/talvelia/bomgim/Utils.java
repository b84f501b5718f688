/*
 * Static helpers shared by the activities: the service URL and API type names, preference keys, a
 * global SharedPreferences, connectivity and input checks, a one-button alert dialog, and HTTP
 * POST calls. The preference helpers use the static sharedPreferences, which each activity assigns
 * in onCreate; if it is unassigned, they throw NullPointerException. Both postRequest methods
 * block the calling thread until the reply arrives or 200 seconds pass. They return the body text,
 * or null on any exception.
 */
package com.talvelia.bomgim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvelia.bomgim.Logger.Logger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Utils {
    public static String TAG = "CourierUtils";

    /**
     * This URL ends in an open "type=" query parameter.
     */
    public static String URL_SERVER_ADDRESS = "https://courier-service.example/WebServices/WS.php?type=";

    public static String API_CHECK_AWB_NO= "check_awb_no";
    public static String API_CONTACT_US= "contact_us";
    public static String API_LOGIN= "login";

    public static String API_RATE_INQUIRY= "rate_inquiry";
    public static String API_SHIPMEMT_TRACKING= "shipment_tracking";
    public static String API_DRSLIST= "drs_list";
    public static String API_DRS_DETAIL_LIST= "drs_detail_list";
    public static String API_PICKUP_REQUEST= "pickup_request";
    public static String API_UPLOAD_IMAGE= "drs_detail_upload_image";
    public static String API_RETURN= "return_awb_no";
    public static String API_PROFILE= "view_profile";


    /**
     * Overwritten by every showMessageOK call, so these hold only the most recently shown dialog.
     */
    public static View alertView;
    public static AlertDialog myDialog;

    public static SharedPreferences sharedPreferences;
    public static String PREF_NAME = "BomGim";

    public static String CN_NUMBER = "cn_number";
    /**
     * This is the key under which the DRS id that DRSDetailListActivity reads is stored.
     */
    public static String DRS_MASTER_ID = "des_master_id";
    public static String USER_ID = "user_id";
    public static String CUSTOMER_NAME = "customer_name";

    public static String LOGIN_CHECK = "not_login";

    /** What a request task reports when the service can't be reached or its reply can't be read. */
    public static String SERVER_ERROR_MESSAGE = "No valid reply from the server. Please try again.";

    /**
     * Reports true only when an active network exists and is both available and connected. A null
     * from getActiveNetworkInfo gives false before the other calls run.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    public static void storeString(String key, String value) {
        SharedPreferences.Editor prefEditor = Utils.sharedPreferences.edit();
        prefEditor.putString(key, value);
        // commit() writes synchronously and waits for the save to finish.
        prefEditor.commit();
    }

    public static void clearSharedPreferences() {
        SharedPreferences.Editor prefEditor = Utils.sharedPreferences.edit();
        prefEditor.clear();
        prefEditor.commit();
    }

    public static boolean validateString(String input) {
        // Rejects null, empty and whitespace-only text, and the literal words "null" and "(null)"
        // in any letter case. For example, "NULL" gives false and "Ann" gives true.
        return input != null && !input.isEmpty() && !(input.equalsIgnoreCase("null")) && input.trim().length() > 0 && !input.equalsIgnoreCase("(null)");
    }

    public static boolean isEmailValid(String email) {
        String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * The OK button dismisses its own dialog, which myDialog also holds until another is shown.
     * The dialog is not cancelable, so the user must tap OK.
     */
    public static void showMessageOK(final Context context, String title_, String msg_) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        alertView = inflater.inflate(R.layout.alert_success, null);
        builder.setView(alertView);
        builder.setCancelable(false);
        final TextView btn_ok = (TextView) alertView.findViewById(R.id.btn_ok_dialog);
        final TextView txt_title = (TextView) alertView.findViewById(R.id.txt_status);
        final TextView txt_msg = (TextView) alertView.findViewById(R.id.txt_msg);
        txt_title.setText(title_);
        txt_msg.setText(msg_);
        final AlertDialog dialog = builder.create();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        myDialog = dialog;
        myDialog.show();

    }

    /**
     * Sends the pairs as a UTF-8 form body. The request string built below is used only for
     * logging.
     */
    public static String postRequest(String url, List<NameValuePair> nameValuePairs) {
        String result = "";
        try {
            Logger.e(TAG, "url:: " + url);
            String request = "";
            for (NameValuePair nameValuePair : nameValuePairs) {
                request += "" + nameValuePair.getName() + "=" + nameValuePair.getValue() + "&";
            }
            Logger.e(TAG, "request:: " + request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            BasicHttpParams params = new BasicHttpParams();
            // Both timeouts are in milliseconds, so 200000 is 200 seconds.
            HttpConnectionParams.setConnectionTimeout(params, 200000);
            HttpConnectionParams.setSoTimeout(params, 200000);
            httpPost.setParams(params);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            //Making POST request
            HttpResponse httpResponse = httpClient.execute(httpPost);

            result = EntityUtils.toString(httpResponse.getEntity());
            // log the response in chunks of 1000 characters
            for (int i = 0; i <= result.length() / 1000; i++) {
                Logger.e("TAG", "result -- " + result.substring(i * 1000, ((i + 1) * 1000 > result.length()) ? result.length() : ((i + 1) * 1000)));
            }
            // "<p>" tags are removed after logging, so the log shows the raw body while callers
            // get the stripped text.
            result = result.replace("<p>", "");

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether network, timeout or encoding, gives null rather than an empty
            // string.
            return null;
        }

        return result;

    }

    /**
     * Posts to the URL with no body, and unlike the form version it does not strip "<p>" from the
     * reply.
     */
    public static String postRequest(String url) {

        String result = "";
        try {
            Logger.e("TAG", "url:: " + url);


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 200000);
            HttpConnectionParams.setSoTimeout(params, 200000);
            httpPost.setParams(params);


            //Making POST request
            HttpResponse httpResponse = httpClient.execute(httpPost);

            result = EntityUtils.toString(httpResponse.getEntity());
            // log the response in chunks of 1000 characters
            for (int i = 0; i <= result.length() / 1000; i++) {
                Logger.i("TAG", "" + result.substring(i * 1000, ((i + 1) * 1000 > result.length()) ? result.length() : ((i + 1) * 1000)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;

    }


}
