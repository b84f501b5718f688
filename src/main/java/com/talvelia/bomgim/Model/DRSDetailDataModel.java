/*
 * Holds one shipment row of a DRS detail response. Gson copies each public String from the JSON
 * key named in its @SerializedName, and any key missing from the reply leaves its field null.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DRSDetailDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("awb_no")
    public String awb_no;

    @SerializedName("id")
    public String id;

    @SerializedName("shipment_master_id")
    public String shipment_master_id;

    @SerializedName("consignee_name")
    public String consignee_name;

    @SerializedName("receiver_name")
    public String receiver_name;

    @SerializedName("receiver_mobile_number")
    public String receiver_mobile_number;

    @SerializedName("no_package")
    public String no_package;

    @SerializedName("amount")
    public String amount;

    @SerializedName("to_pay")
    public String to_pay;

    @SerializedName("drs_status")
    public String drs_status;

    @SerializedName("sign_image")
    public String sign_image;

    @SerializedName("msg")
    public String msg;

    @SerializedName("result")
    public String result;

    /**
     * Not annotated, so Gson reads it from a key named isSelected. Otherwise it starts false and
     * changes only through setSelected, as local state kept alongside the server fields.
     */
    private boolean isSelected;

    public boolean getSelected(){
        return isSelected;
    }

    public void setSelected(boolean b){
        this.isSelected = b;
    }
}
