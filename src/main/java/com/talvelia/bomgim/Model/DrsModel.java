/*
 * Holds one entry of the DRS list response. Every value, numbers and dates included, is the raw
 * string Gson copies from its JSON key, so callers parse them themselves.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;

    @SerializedName("date")
    public String date;

    @SerializedName("number")
    public String number;

    @SerializedName("area_name")
    public String area_name;

    @SerializedName("total_shipment")
    public String total_shipment;

    @SerializedName("time")
    public String time;
    /**
     * msg and result travel inside each entry rather than once per response.
     */
    @SerializedName("msg")
    public String msg;

    @SerializedName("result")
    public String result;

}
