/*
 * Wraps a DATA array of DataModel entries. ContactUsRequestTask returns one, and it stays empty
 * when the reply has no DATA.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("DATA")
	public ArrayList<DataModel> dataModels = new ArrayList<DataModel>();

}
