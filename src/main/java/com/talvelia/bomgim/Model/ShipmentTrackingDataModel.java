/*
 * Holds one tracked shipment: its identifying and routing strings, plus the list of status events
 * read from the track_status array, each a ShipmentTrackingStatusDataModel.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipmentTrackingDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public String result;

    @SerializedName("msg")
    public String msg;

    @SerializedName("awb_no")
    public String awb_no;

    @SerializedName("booking_date")
    public String booking_date;

    @SerializedName("origin")
    public String origin;

    @SerializedName("destination")
    public String destination;

    /**
     * Starts empty, so an absent track_status key leaves no events. Gson keeps the events in the
     * array's order.
     */
    @SerializedName("track_status")
    public ArrayList<ShipmentTrackingStatusDataModel> shipmentTrackingStatusDataModels = new ArrayList<>();

}
