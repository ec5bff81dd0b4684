/*
 * Opens WebActivity with a page URL extra and checks that the URL is loaded and that the progress
 * overlay follows the page callbacks, and that when offline the dialog's OK button finishes the
 * activity.
 */
package com.brarolia.cardpress;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.brarolia.cardpress.activities.WebActivity;
import com.brarolia.cardpress.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

    private static final String URL = "http://localhost:8080/?p=101";

    @Test
    public void loadsTheUrlAndFadesTheProgressOverlayWhenThePageIsDone() throws Exception {
        WebActivity web = launch(WebActivity.class, new Intent().putExtra(Constants.KEY_WEB_URL, URL));
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View progress = web.findViewById(R.id.lyt_progress);
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called by hand.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        // The overlay leaves only after its fade, hence the wait rather than an immediate check.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void offlineTheDialogsOkClosesTheScreen() throws Exception {
        goOffline();
        WebActivity web = launch(WebActivity.class, new Intent().putExtra(Constants.KEY_WEB_URL, URL));
        // Offline, the launch shows this alert instead of loading the page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(web::isFinishing);
    }
}
