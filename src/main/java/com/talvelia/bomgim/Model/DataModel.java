/*
 * Holds one DATA entry of a reply, with msg, result and user strings. ContactUsRequestTask reads
 * its response into a ListModel of these.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataModel implements Serializable{

   private static final long serialVersionUID = 1L;

   @SerializedName("msg")
   public String msg;

   @SerializedName("result")
   public String result;

   @SerializedName("user_id")
   public String user_id;

   @SerializedName("user_name")
   public String user_name;
}
