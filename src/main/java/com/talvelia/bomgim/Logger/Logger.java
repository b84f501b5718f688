package com.talvelia.bomgim.Logger;

/**
 * Every method forwards to android.util.Log only when LOG is true; with LOG false as set here,
 * none of these calls writes anything.
 */
public class Logger {

   // If you are debugging the app, set the LOG value as true else pass it as false when application is live.
   public static final boolean LOG = false;

   public static void v(String tag, String msg) {
      if (LOG)
         android.util.Log.v(tag, msg);
   }

   public static void d(String tag, String msg) {
      if (LOG)
         android.util.Log.d(tag, msg);
   }

   public static void i(String tag, String msg) {
      if (LOG)
         android.util.Log.i(tag, msg);
   }

   public static void e(String tag, String msg) {
      if (LOG)
         android.util.Log.e(tag, msg);
   }

   public static void w(String tag, String msg) {
      if (LOG)
         android.util.Log.w(tag, msg);
   }
}
