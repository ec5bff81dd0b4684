/*
 * Shows one web page in a WebView, taking its address from the KEY_WEB_URL extra. A progress
 * layout covers the view from the start of each page load until it finishes. Connectivity is
 * checked once on creation; without it the page is not loaded and a dialog is shown whose OK
 * closes the activity.
 */
package com.brarolia.cardpress.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brarolia.cardpress.R;
import com.brarolia.cardpress.component.ViewAnimation;
import com.brarolia.cardpress.utils.ConnectionDetector;
import com.brarolia.cardpress.utils.Constants;

public class WebActivity extends AppCompatActivity {

    private LinearLayout lyt_progress;
    private WebView webView;
    private String webUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView=(WebView)findViewById(R.id.webview);
        lyt_progress=(LinearLayout)findViewById(R.id.lyt_progress);

        // Each page start shows the progress layout at full opacity and each finish fades it out,
        // so navigation inside the view repeats the cycle.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                lyt_progress.setVisibility(View.VISIBLE);
                lyt_progress.setAlpha(1.0f);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ViewAnimation.fadeOut(lyt_progress);
            }
        });

        ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent=cd.isConnectedToInternet();

        Bundle extras = getIntent().getExtras();
        // Without extras nothing loads and no dialog appears, which leaves a blank view.
        if (extras != null) {
            webUrl = extras.getString(Constants.KEY_WEB_URL);

            if (!isInternetPresent) {
                showCheckInternetDialog();
            }else {
                webView.loadUrl(webUrl);
            }
        }

    }
    /**
     * OK here also finishes the activity, since without a connection no page was loaded.
     */
    private void showCheckInternetDialog() {
        String app_name = getResources().getString(R.string.app_name);
        String messageCheck = getResources().getString(R.string.message_check_internet);
        AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
        builder.setTitle(app_name);
        builder.setMessage(messageCheck);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }
}
