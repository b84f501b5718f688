/*
 * Loads the detail records for the DRS id saved in preferences and shows them in a RecyclerView
 * through DRSDetailList_Adapter. Selected AWB numbers and a running amount live in the adapter's
 * static awb_list and amount. This activity resets both when it opens and when data loads, and
 * reads them when the signature icon is tapped. That tap saves the numbers joined by commas under
 * Utils.CN_NUMBER. It then offers delivery, which opens Signature_From_DRSListActivity with the
 * amount, or return, which opens ReturnActivity. Tapping a row whose record has a signature image
 * shows that image along with the receiver's name and mobile number.
 */
package com.talvelia.bomgim.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Adapter.DRSDetailList_Adapter;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.DRSDetailListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.DRSDetailRequestTask;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DRSDetailListActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txt_title;
    ImageView img_back, img_signature;
    RecyclerView recyclerView;
    private DRSDetailList_Adapter drsDetailListAdapter;
    private DRSDetailListModel drsDetailListModel;
    private AlertDialog myDialog;
    private View alertView;
    boolean isNetAvailable;

    /**
     * When the signature icon is tapped, this field is pointed at the adapter's own static list,
     * not a copy of it.
     */
    ArrayList<String> awb_list = new ArrayList<>();
    /**
     * The position of the last tapped row, taken from the view's tag and used to index
     * drsDetailListModel.cnModels.
     */
    int pos;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drs_list);

        // Static state outlives the activity, so earlier selections and amount are cleared here
        // before a new list is shown.
        DRSDetailList_Adapter.awb_list.clear();
        DRSDetailList_Adapter.amount = 0;

        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

        isNetAvailable = Utils.checkInternetConnection(DRSDetailListActivity.this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        img_signature = (ImageView) findViewById(R.id.img_signature);
        img_signature.setVisibility(View.VISIBLE);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("DRS List Detail");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_domestic);

        img_back.setOnClickListener(this);

        img_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the user is told to pick a record.
                if (DRSDetailList_Adapter.awb_list.size() > 0) {
                    awb_list = DRSDetailList_Adapter.awb_list;
                    Logger.e("VehicleNameListSize : ", "" + awb_list.size());
                } else {
                    Utils.showMessageOK(DRSDetailListActivity.this, "Alert", "Please select any drs record");
                }
                if (awb_list.size() >0) {
                    // For example, a list of "101" and "102" becomes "101,102".
                    final String awb_numbers = TextUtils.join(",", awb_list);
                    Logger.e("VehicleName : ", awb_numbers);
                    // The joined numbers are saved before either choice is made, so both the
                    // delivery and return flows are preceded by the same stored value.
                    Utils.storeString(Utils.CN_NUMBER, awb_numbers);

                    AlertDialog.Builder builder = new AlertDialog.Builder(DRSDetailListActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(DRSDetailListActivity.this);
                    alertView = inflater.inflate(R.layout.alert_delivery_return, null);
                    builder.setView(alertView);
                    builder.setCancelable(true);
                    final TextView txt_delivery = (TextView) alertView.findViewById(R.id.txt_delivery);
                    final TextView txt_return = (TextView) alertView.findViewById(R.id.txt_return);
                    txt_delivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before the activity that owns it is
                            // finished.
                            myDialog.dismiss();
                            finish();
                            Logger.e("Amount : ","" + DRSDetailList_Adapter.amount);
                            Intent signature_intent = new Intent(DRSDetailListActivity.this, Signature_From_DRSListActivity.class);
                            // Concatenating with an empty string turns the adapter's amount into
                            // text for the extra.
                            signature_intent.putExtra("amount",""+DRSDetailList_Adapter.amount);
                            startActivity(signature_intent);
                        }
                    });
                    txt_return.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                            finish();
                            Intent return_intent = new Intent(DRSDetailListActivity.this, ReturnActivity.class);
                            // Tells ReturnActivity that it was opened from the DRS list.
                            return_intent.putExtra("from","drs");
                            startActivity(return_intent);
                        }
                    });
                    // myDialog is assigned before any tap can happen, so the listeners above find
                    // it set when they dismiss it.
                    myDialog = builder.create();
                    myDialog.show();
                }


            }
        });

        // Loading happens only with a connection. Without one, an alert is shown and the list
        // stays empty.
        isNetAvailable = Utils.checkInternetConnection(DRSDetailListActivity.this);
        if (!isNetAvailable) {
            Utils.showMessageOK(DRSDetailListActivity.this, "Alert", "Internet connection not available.");
        } else {
            DRSDetailRequestTask drsDetailRequestTask = new DRSDetailRequestTask(this);
            drsDetailRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object response) {
                    drsDetailListModel = (DRSDetailListModel) response;
                    try {
                        // Only the first model's result decides success. An empty list throws, is
                        // caught, and shows Utils.SERVER_ERROR_MESSAGE.
                        if ( drsDetailListModel.cnModels.get(0).result.equalsIgnoreCase("success")) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // Selections are cleared again just before the adapter is built, so
                            // none carry over into the freshly loaded data.
                            DRSDetailList_Adapter.awb_list.clear();
                            // The adapter gets viewClickListener, which expects each clicked
                            // view's tag to be its row position.
                            drsDetailListAdapter = new DRSDetailList_Adapter(DRSDetailListActivity.this, drsDetailListModel, viewClickListener);
                            recyclerView.setAdapter(drsDetailListAdapter);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setLayoutManager(new LinearLayoutManager(DRSDetailListActivity.this));

                        } else {
                            // On a non-success result, the first model's msg is shown as the alert
                            // text.
                            Utils.showMessageOK(DRSDetailListActivity.this, "Alert", drsDetailListModel.cnModels.get(0).msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showMessageOK(DRSDetailListActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String response) {
                    Utils.showMessageOK(DRSDetailListActivity.this, "Alert", response);
                }
            });
            // The DRS id is read from preferences, or an empty string if none is stored.
            drsDetailRequestTask.execute(Utils.sharedPreferences.getString(Utils.DRS_MASTER_ID, ""));

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is unboxed to an int, so a view without an Integer tag would throw here.
            pos = (int) view.getTag();
            // Rows whose sign_image fails validateString, such as null, blank or "null", open
            // nothing.
            if (Utils.validateString(drsDetailListModel.cnModels.get(pos).sign_image)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DRSDetailListActivity.this);

                LayoutInflater inflater = LayoutInflater.from(DRSDetailListActivity.this);
                alertView = inflater.inflate(R.layout.alert_view_signature, null);

                builder.setView(alertView);
                builder.setCancelable(true);
                ImageView img_offer = (ImageView) alertView.findViewById(R.id.img_offer1);

                // NO_CACHE for both reading and writing makes Picasso skip the memory cache, so
                // the image is loaded afresh each time.
                Picasso.with(DRSDetailListActivity.this)
                        .load(drsDetailListModel.cnModels.get(pos).sign_image)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE)
                        .into(img_offer);
                Logger.e("Image URL : ", drsDetailListModel.cnModels.get(pos).sign_image);

                TextView txt_title = (TextView) alertView.findViewById(R.id.txt_offer_title);
                TextView txt_name = (TextView) alertView.findViewById(R.id.txt_client_name);
                // Html.fromHtml renders each label in bold ahead of the receiver's value.
                txt_title.setText(Html.fromHtml("<b>Receiver Name :</b> " + drsDetailListModel.cnModels.get(pos).receiver_name));
                txt_name.setText(Html.fromHtml("<b>Receiver Mobile Number :</b> " + drsDetailListModel.cnModels.get(pos).receiver_mobile_number));

                myDialog = builder.create();
                myDialog.show();
            }


        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
