/*
 * Wraps a response's DATA array as DRSDetailDataModel rows. The list starts empty, so a response
 * lacking DATA yields no rows.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DRSDetailListModel implements Serializable {

   private static final long serialVersionUID = 1L;

   @SerializedName("DATA")
   public ArrayList<DRSDetailDataModel> cnModels = new ArrayList<DRSDetailDataModel>();


}
