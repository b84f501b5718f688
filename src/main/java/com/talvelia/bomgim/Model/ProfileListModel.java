/*
 * Wraps the DATA array as ProfileDataModel entries. The list is created empty, so a reply without
 * DATA gives an empty list, not null.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileListModel implements Serializable {

   private static final long serialVersionUID = 1L;

   @SerializedName("DATA")
   public ArrayList<ProfileDataModel> profileDataModels = new ArrayList<ProfileDataModel>();


}
