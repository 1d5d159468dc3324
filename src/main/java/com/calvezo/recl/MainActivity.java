/*
 * Hosts the app's web front end in one WebView and routes links by scheme. onCreate checks
 * connectivity first. With no active network, the helper opens ErrorActivity and finishes this
 * activity. Otherwise the WebView gets a client that keeps http and https pages in the view, hands
 * tel and mailto links to dial and send intents, and sends failed loads to ErrorActivity.
 * currentUrl is shared by the client callbacks and onBackPressed, which use it to choose between
 * going back in the WebView, returning to the office page, or a two-press exit.
 */
package com.calvezo.recl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MainActivity extends Activity{
   private WebView browser;
    /**
     * Base address. Other paths such as office and office/search are built by appending to it, so
     * it must end with a slash.
     */
    String url="http://203.0.113.10:8080/";
    /**
     * Last URL seen by the client callbacks and read by onBackPressed. It starts empty, so a back
     * press before any page event falls to the exit branch.
     */
    String currentUrl="";
    /**
     * Holds the one search URL already reloaded after an error, so a given failing URL is retried
     * at most once in a row.
     */
    String retried="";
   /**
    * Time of the previous back press in milliseconds, 0 until the first press.
    */
   private  long mBackPressed;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_INTERVAL = 2000;
    ProgressBar progressBar;
    View decorView;
    LinearLayout progress_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        decorView = getWindow().getDecorView();
        progressBar = findViewById(R.id.progressBar);
        progress_layout = findViewById(R.id.progress_layout_ID);
        // While url keeps its initial value, both sides are the same interned literal, so this
        // takes the else branch and hides the progress layout.
        if(url != "http://203.0.113.10:8080/"){
            progress_layout.setVisibility(View.VISIBLE);
            System.out.println("**************************** 1V ********************************");
        }else{
            progress_layout.setVisibility(View.GONE);
            System.out.println("**************************** 1G ********************************");
        }

        System.out.println("**************************** 1 ********************************");
        // When offline, the helper itself starts ErrorActivity and finishes, so nothing else is
        // set up in that case.
        if(isConnectingToInternet(getApplication()))
        {
            System.out.println("**************************** 2 ********************************");
            browser = findViewById(R.id.webView);
            browser.getSettings().setJavaScriptEnabled(true);
            // This load starts before the clients below are attached, and onCreate loads an http
            // url again at its end.
            browser.loadUrl(url);
            System.out.println("**************************** 3 ********************************");
            // The progress client is attached only under the same condition as above, so with the
            // initial url no progress updates reach progressBar.
            if(url != "http://203.0.113.10:8080/"){
                browser.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    // WebView progress runs from 0 to 100. At 100 both the bar and its layout are
                    // hidden; below that both are shown.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        System.out.println("********** URL **********"+url);
                        progressBar.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                    }
                }
                });
            }

            browser.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // The parameter shadows the url field, so in this method url is the link being
                    // opened, not the base address.
                    currentUrl = url;
                    // Any link other than the base page shows the progress layout until
                    // onPageFinished hides it.
                    if(!currentUrl.equals("http://203.0.113.10:8080/")){
                        progress_layout.setVisibility(View.VISIBLE);
                        System.out.println("**************************** 1V ********************************");
                    }else{
                        progress_layout.setVisibility(View.GONE);
                        System.out.println("**************************** 1G ********************************");
                    }
                    System.out.println("**************************** 4 ********************************"+currentUrl);
                    if(currentUrl.startsWith("http:") || currentUrl.startsWith("https:")) {
                        System.out.println("**************************** 5 ********************************");
                        currentUrl = url;
                        // Returning false lets the WebView load http and https links itself.
                        return false;
                    }
                    // Non-web schemes are not loaded in the WebView
                    else if (currentUrl.startsWith("tel:")) {
                        System.out.println("**************************** 6 ********************************");
                        // ACTION_DIAL opens the dialer with the number filled in, without placing
                        // the call.
                        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(currentUrl));
                        startActivity(call);
                    }else if(currentUrl.startsWith("mailto:")) {
                        System.out.println("**************************** 7 ********************************");
                        String mailText = "Enter your Question, Enquiry or Feedback below:"+"\n"+"\n";
                        Intent mail = new Intent(Intent.ACTION_SEND);
                        // Strips the scheme, so mailto:a@b gives a@b as the recipient.
                        String emailAddress = url.replaceFirst("mailto:","");
                        mail.setType("application/octet-stream");
                        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        mail.putExtra(Intent.EXTRA_SUBJECT, "Enquiry From Mobile App");
                        mail.putExtra(Intent.EXTRA_TEXT, mailText);
                        startActivity(mail);
                    }else
                    {
                        // Other schemes are dropped, because the method returns true and the
                        // WebView does not load them.
                        System.out.println("**************************** 8 ********************************");
                        System.out.println("**** " + url);
                    }

                    // true tells the WebView the link was handled here.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    currentUrl = url;
                    System.out.println("**************************** 9 ********************************" + currentUrl);
                    // Hides the layout shown by the link handler once the page is done.
                    progress_layout.setVisibility(View.GONE);

                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    System.out.println("**************************** 11 ********************************");

                    // A failing mailto or tel URL is turned into an intent, and the WebView goes
                    // back to the base address; here url is the field.
                    if (failingUrl.startsWith("mailto:")) {
                        String emailAddress = failingUrl.replaceFirst("mailto:","");
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enquiry from Mobile App");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(intent, ""));
                        browser.loadUrl(url);
                        System.out.println("**************************** 12 ********************************");
                    }else if (failingUrl.startsWith("tel:")) {
                        System.out.println("**************************** 13 ********************************");
                        final String aNumber = failingUrl.replaceFirst("tel:", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + aNumber));
                        startActivity(intent);
                        browser.loadUrl(url);
                        System.out.println("**************************** 14 ********************************");
                    } else if (failingUrl.startsWith(url+"office/search") && !failingUrl.equals(retried)) {
                        System.out.println("**************************** 15 ********************************");
                        retried = failingUrl;
                        browser.loadUrl(failingUrl);
                    }
                    else
                    {
                        System.out.println("**************************** 16 ********************************");
                        // Any other error leaves the app on ErrorActivity and closes this
                        // activity.
                        startActivity(new Intent(getBaseContext(), ErrorActivity.class));
                        Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
            });

            if(url != null) {
                System.out.println("**************************** 17 ********************************"+url);

                // Only an http or https base address reaches the WebView here; a mailto base
                // address would open a chooser instead.
                if (url.startsWith("mailto:")) {
                    System.out.println("**************************** 18 ********************************");
                    String emailAddress = url.replaceFirst("mailto:","");
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
                    startActivity(Intent.createChooser(intent, "Send Email"));
                    System.out.println("**************************** 19 ********************************");
                }else if(url.startsWith("http:") || url.startsWith("https:")) {
                    System.out.println("**************************** 20 ********************************");
                    System.out.println("***************Cehck "+url);
                    browser.loadUrl(url);
                }
                System.out.println("***************market "+url);
            }
        }
    }
    private boolean isConnectingToInternet(Context applicationContext) {
        boolean result = true;
        // A null active network is taken as offline.
        final ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo aActiveInfo = cManager.getActiveNetworkInfo();
        // When offline, this opens ErrorActivity and finishes before returning false, so callers
        // only need to skip their setup.
        if(aActiveInfo == null)
        {
            startActivity(new Intent(getBaseContext(), ErrorActivity.class));
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            finish();
            result=false;
        }
        return result;


    }

    public void onBackPressed()
    {

        // External sites go back inside the WebView
        if (currentUrl.startsWith("https://www.google.co.in/maps/place") || currentUrl.startsWith("https://m.facebook.com/") || currentUrl.startsWith("https://mobile.twitter.com/") || currentUrl.startsWith("https://m.youtube.com/") || currentUrl.startsWith("https://www.linkedin.com/")) {
            System.out.println("###"+currentUrl);
            // Goes back only if the WebView has history. currentUrl is then set to the base
            // address until onPageFinished records the page that goBack loaded.
            if(browser.canGoBack())
            {
                System.out.println("**************************** 21 ********************************");
                browser.goBack();
                currentUrl = url;
            }
        } else if (currentUrl.startsWith(url + "office/search")) {
            browser.loadUrl(url + "office");
        } else {
            // Example: a press at 10000 ms stores 10000. A press at 11500 exits, since 12000 >
            // 11500, while one at 12500 only shows the toast and stores 12500. The first press
            // always toasts because mBackPressed starts at 0.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis())
            {
                // Sends the task to the back and then ends the whole process, rather than just
                // finishing this activity.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                return;
            }
            else
            {
                System.out.println(url+" ******** "+currentUrl);
                Toast.makeText(getBaseContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
            }
        }

        // Recorded in every branch, so a press that went back in the WebView or to the office page
        // also starts the two-second window.
        mBackPressed = System.currentTimeMillis();
    }

}
