/*
 * Holds one DATA entry with msg, result and user_id strings. Gson copies each from its matching
 * JSON key, or leaves it null when the key is absent.
 */
package com.talvelia.bomgim.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginModel implements Serializable {

   private static final long serialVersionUID = 1L;

   @SerializedName("msg")
   public String msg;

   @SerializedName("result")
   public String result;

   @SerializedName("user_id")
   public String user_id;
}
