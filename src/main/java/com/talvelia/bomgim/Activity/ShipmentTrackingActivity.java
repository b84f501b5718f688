/*
 * Looks up one shipment number and shows its booking date, origin, destination and status rows.
 * onCreate binds the views and wires the back image and the track button to onClick. A tap on the
 * button with a valid number hides the keyboard and calls trackShipment, which checks connectivity
 * and runs ShipmentTrackingRequestTask with the entered text. The listener fills the header and a
 * fresh Shipment_Tracking_Adapter from the first record of the response, or hides both panels on
 * failure. viewClickListener reads that stored response when a status row is tapped and shows a
 * signature image for delivered rows.
 */
package com.talvelia.bomgim.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelia.bomgim.Adapter.Shipment_Tracking_Adapter;
import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.ShipmentTrakingListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.ShipmentTrackingRequestTask;
import com.squareup.picasso.Picasso;

/**
 * Screen that looks up one shipment number and shows the first returned record with its status
 * rows. It keeps the last response in shipmentTrackingListModel so row taps can read it later.
 */
public class ShipmentTrackingActivity extends AppCompatActivity implements View.OnClickListener {
    public String TAG = "ShipmentTrackingActivity";
    TextView txt_title,txt_cn_no,txt_date,txt_origin,txt_destination;
    ImageView img_back;
    LinearLayout layout_shipment;
    RecyclerView recyclerView;
    Shipment_Tracking_Adapter adapter;
    EditText edt_shipment_no;
    String img;
    ShipmentTrakingListModel shipmentTrackingListModel;
    /**
     * Index of the last tapped status row, read from the row view's tag that
     * Shipment_Tracking_Adapter.onBindViewHolder sets to the adapter position.
     */
    int pos;
    private View alertView;
    private AlertDialog myDialog;
    /**
     * Caches the last connectivity check. trackShipment refreshes it before each request, so the
     * value set in onCreate never gates a lookup.
     */
    boolean isNetAvailable;
    Button btn_track_shipment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_shipment);
        // Sets the shared static Utils.sharedPreferences to the private preference file named
        // Utils.PREF_NAME before any view is bound.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        isNetAvailable = Utils.checkInternetConnection(this);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Shipment Tracking");
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        btn_track_shipment=(Button)findViewById(R.id.btn_track_shipment);
        btn_track_shipment.setOnClickListener(this);
        edt_shipment_no=(EditText)findViewById(R.id.edt_shipment_no);
        txt_cn_no=(TextView)findViewById(R.id.txt_cn_no);
        txt_date=(TextView)findViewById(R.id.txt_date);
        txt_origin=(TextView)findViewById(R.id.txt_origin);
        txt_destination=(TextView)findViewById(R.id.txt_destination);
        recyclerView = (RecyclerView) findViewById(R.id.shipment_tracking_recycler_view);
        layout_shipment = (LinearLayout) findViewById(R.id.layout_shipment);
    }

    @Override
    public void onClick(View v) {
        // The back image and the track button share this listener, so their clicks are told apart
        // by view id.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_track_shipment:
                // Text that Utils.validateString rejects shows an alert and sends no request.
                if(!Utils.validateString(edt_shipment_no.getText().toString())) {
                    Utils.showMessageOK(this, "Alert", "Enter Shipment Number");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token, so when nothing has focus a
                    // new View is created to ask for one.
                    View view = this.getCurrentFocus();
                    if (view == null)
                        view = new View(this);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    trackShipment();
                }
                break;
        }
    }

    public void trackShipment() {
        // Connectivity is checked again on every request, so a connection lost or gained after
        // onCreate is taken into account.
        isNetAvailable = Utils.checkInternetConnection(this);
        if (isNetAvailable == false) {
            Utils.showMessageOK(this, "Alert", "Internet connection not available.");
        } else {
            // A new task is built for each lookup, and the listener is attached before execute so
            // the result reaches it.
            ShipmentTrackingRequestTask task = new ShipmentTrackingRequestTask(this);
            task.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object result) {
                    // The result is cast without a check and kept in shipmentTrackingListModel, which
                    // viewClickListener reads when a status row is tapped.
                    shipmentTrackingListModel = (ShipmentTrakingListModel) result;
                    // Any exception while handling the response hides both panels and shows
                    // Utils.SERVER_ERROR_MESSAGE. That includes an empty list reaching get(0).
                    try {
                        // Only the first record is read, since one number is sent. Any result
                        // other than "success", in any letter case, takes the else branch, which
                        // shows that record's msg.
                        if (shipmentTrackingListModel.shipmentTrackingDataModels.get(0).result.equalsIgnoreCase("success")) {
                            layout_shipment.setVisibility(View.VISIBLE);
                            txt_date.setText(shipmentTrackingListModel.shipmentTrackingDataModels.get(0).booking_date);
                            txt_origin.setText(shipmentTrackingListModel.shipmentTrackingDataModels.get(0).origin);
                            txt_destination.setText(shipmentTrackingListModel.shipmentTrackingDataModels.get(0).destination);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A new adapter is built for each response instead of refreshing the
                            // old one. viewClickListener is passed in so each row's click comes
                            // back here with its position as the tag.
                            adapter = new Shipment_Tracking_Adapter(ShipmentTrackingActivity.this, shipmentTrackingListModel.shipmentTrackingDataModels.get(0), viewClickListener);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // The layout manager is set again on every response, after the
                            // adapter, and RecyclerView needs it before it can lay out any rows.
                            recyclerView.setLayoutManager(new LinearLayoutManager(ShipmentTrackingActivity.this));
                        } else {
                            layout_shipment.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            Utils.showMessageOK(ShipmentTrackingActivity.this, "Alert", shipmentTrackingListModel.shipmentTrackingDataModels.get(0).msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        layout_shipment.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        Utils.showMessageOK(ShipmentTrackingActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }
                @Override
                public void onErrorReceived(String result) {
                    // Errors reported by the task also hide both panels, so details from an
                    // earlier shipment are not left on screen beside the error text.
                    layout_shipment.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    Utils.showMessageOK(ShipmentTrackingActivity.this, "Alert", result);
                }
            });
            // The raw text of the field is the task's only parameter.
            task.execute(edt_shipment_no.getText().toString());
        }
    }

    // Shows the delivery signature image for a "Delivered" status row
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The tag is the position set at bind time. Rows exist only after a response has been
            // stored, so shipmentTrackingListModel is already set when this runs.
            pos = (Integer) view.getTag();
            // Taps on rows with any other status do nothing. Example: a row at position 2 with
            // status "DELIVERED" opens the dialog using the image_path of the third status entry.
            if(shipmentTrackingListModel.shipmentTrackingDataModels.get(0).shipmentTrackingStatusDataModels.get(pos).status.equalsIgnoreCase("Delivered")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShipmentTrackingActivity.this);
                LayoutInflater inflater = LayoutInflater.from(ShipmentTrackingActivity.this);
                // A new view is inflated for each tap, so each dialog gets its own image and text
                // views.
                alertView = inflater.inflate(R.layout.alert_view_signature, null);
                builder.setView(alertView);
                builder.setCancelable(true);
                ImageView offerImage = (ImageView) alertView.findViewById(R.id.img_offer1);
                // Picasso loads the image into the dialog's image view in the background, so the
                // dialog can appear before the image does.
                Picasso.with(ShipmentTrackingActivity.this).load(shipmentTrackingListModel.shipmentTrackingDataModels.get(0).shipmentTrackingStatusDataModels.get(pos).image_path).into(offerImage);
                Logger.e("Image URL : ", shipmentTrackingListModel.shipmentTrackingDataModels.get(0).shipmentTrackingStatusDataModels.get(pos).image_path);
                TextView offerTitle = (TextView) alertView.findViewById(R.id.txt_offer_title);
                TextView clientName = (TextView) alertView.findViewById(R.id.txt_client_name);
                // The signature layout's title and client-name fields are hidden, leaving only the
                // image.
                offerTitle.setVisibility(View.GONE);
                clientName.setVisibility(View.GONE);

                // myDialog keeps a reference only to the most recently created dialog.
                myDialog = builder.create();
                myDialog.show();
            }

        }
    };
}
