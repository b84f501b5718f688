/*
 * Shows one of three courier-site pages in a WebView, chosen by the "From" intent extra, and sets
 * the title to match. With a connection it shows a progress dialog, keeps every followed link
 * inside the same WebView and dismisses the dialog when a page finishes loading. Without one it
 * only shows an alert.
 */
package com.talvelia.bomgim.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.View.WebViewClientPdf;

public class FAQActivity extends AppCompatActivity {
    public String TAG="FAQActivity";
    boolean isNetAvailable;
    ImageView img_back;
    TextView txt_title;
    String from = "";
    String url="";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        isNetAvailable = Utils.checkInternetConnection(this);
        txt_title = (TextView) findViewById(R.id.txt_title);

        final WebView webView = (WebView) findViewById(R.id.webView1);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        // Matching is case-insensitive: "FAQ" and "network" pick their own pages and any other
        // value falls through to About Us. With no extras at all, url stays empty and the title is
        // left unset.
        if (extras != null) {
            from = extras.getString("From");
            if (from.equalsIgnoreCase("FAQ")) {
                txt_title.setText("FAQ");
                url = "http://www.courier-site.example/faq.html?webview=yes";
            }else if(from.equalsIgnoreCase("network")){
                txt_title.setText("Our Network");
                url="http://www.courier-site.example/networks.html?webview=yes";
            }else {
                txt_title.setText("About Us");
                url="http://www.courier-site.example/about-us.html?webview=yes";
            }
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!isNetAvailable) {
            Utils.showMessageOK(FAQActivity.this, "Alert", "Internet connection not available");
        } else {
            mProgressDialog = new ProgressDialog(FAQActivity.this,R.style.MyAlertDialogStyle);
            mProgressDialog.setIndeterminate(false);
            // Cancelable, so the user can dismiss the spinner before the page has loaded.
            mProgressDialog.setCancelable(true);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog);
            webView.setWebViewClient(new WebViewClientPdf() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link here and returning true keeps navigation inside this
                    // WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The dialog may already be gone, cancelled by the user or dismissed when an
                    // earlier page finished, so it is checked before dismissing.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.loadUrl(url);
        }
    }
}
