/*
 * Wraps the DATA array of the DRS list response as DrsModel entries. DrsListRequestTask fills it
 * through Gson, and it starts as an empty list.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DrsListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("DATA")
    public ArrayList<DrsModel> drsModels = new ArrayList<DrsModel>();


}
