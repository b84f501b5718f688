/*
 * Keeps link navigation inside the same WebView: it loads each requested URL into that view and
 * returns true, so the link isn't handed to another app.
 */
package com.talvelia.bomgim.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientPdf extends WebViewClient {

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
   }
}
