/*
 * Shows the mobile web app in a WebView with JavaScript enabled. Links with http, https, mailto
 * and tel schemes are left for the WebView to load. When mailto and tel loads fail,
 * onReceivedError turns them into send and dial intents and reloads the start address.
 * Connectivity is checked only before the first load, and being offline only shows a toast.
 */
package com.calvezo.recl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity extends Activity {

    private WebView webView;
    String url="http://webapp.example/mobile/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webViewID);
        // Each setWebViewClient call replaces the previous client, so only the one set below
        // handles links and errors.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            // Example: 50 from the WebView becomes 5000 on the activity's 0 to 10000 scale.
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                activity.setProgress(progress * 1000);
            }
        });
        webView.setWebViewClient(new WebViewClient()
        {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Reached for mailto and tel because shouldOverrideUrlLoading lets those links
                // through to the WebView.
                if (failingUrl.startsWith("mailto:")) {
                    String emailAddress = failingUrl.replaceFirst("mailto:","");
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry from Mobile App");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, ""));
                    // url here is the field, since this method has no parameter of that name, so
                    // the start page is reloaded.
                    webView.loadUrl(url);
                }
                else if (failingUrl.startsWith("tel:")) {
                    final String aNumber = failingUrl.replaceFirst("tel:","");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + aNumber));
                    startActivity(intent);
                    webView.loadUrl(url);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                // Shown after every branch, so the send and dial cases also show this toast, and
                // the else case shows two.
                Toast.makeText(getBaseContext(), "No Internet Connection." + failingUrl, Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link; any other scheme returns true
                // and is dropped.
                if(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("mailto:") || url.startsWith("tel:"))
                {
                    return false;
                }
                return true;
            }
        });
        // When offline, the helper only shows a toast, so the activity stays open with nothing
        // loaded.
        if(isConnectingToInternet(getBaseContext())) {

            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }
    private boolean isConnectingToInternet(Context applicationContext) {
        boolean result = true;
        // A null active network is treated as no connection.
        final ConnectivityManager cManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo aActiveInfo = cManager.getActiveNetworkInfo();
        if(aActiveInfo == null)
        {
            Toast.makeText(getBaseContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            result=false;
        }
        return result;
    }

}
