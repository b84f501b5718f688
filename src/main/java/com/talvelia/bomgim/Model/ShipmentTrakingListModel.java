/*
 * Wraps the DATA array of a tracking response as ShipmentTrackingDataModel entries. It starts
 * empty, so a missing DATA key yields none.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipmentTrakingListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("DATA")
	public ArrayList<ShipmentTrackingDataModel> shipmentTrackingDataModels = new ArrayList<ShipmentTrackingDataModel>();


}
