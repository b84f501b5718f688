package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Row of ProfileListModel's DATA array: the profile that view_profile returns.
 */
public class ProfileDataModel implements Serializable {

   private static final long serialVersionUID = 1L;

   @SerializedName("result")
   public String result;

   @SerializedName("full_name")
   public String full_name;

   @SerializedName("address")
   public String address;

   @SerializedName("mobile_no")
   public String mobile_no;
}
