/*
 * Wraps the DATA array of a response as LoginModel entries. It starts as an empty list, so an
 * absent DATA key leaves no entries.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginListModel implements Serializable {

   private static final long serialVersionUID = 1L;

   @SerializedName("DATA")
   public ArrayList<LoginModel> loginModel = new ArrayList<LoginModel>();


}
