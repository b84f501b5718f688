/*
 * Holds one event of a shipment's track_status array. Date and time are separate raw strings, and
 * each field is copied by Gson from its key and left null when that key is absent.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShipmentTrackingStatusDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    public String status;

    @SerializedName("date")
    public String date;

    @SerializedName("time")
    public String time;

    @SerializedName("branch_name")
    public String branch_name;

    @SerializedName("image_path")
    public String image_path;

    @SerializedName("other_detail")
    public String other_detail;

}
