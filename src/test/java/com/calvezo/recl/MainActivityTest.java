/*
 * Checks MainActivity under Robolectric by driving its WebView's client directly instead of
 * loading real pages. Before each test, launch() builds a fresh activity up to the resumed state
 * and keeps its WebView, that view's shadow and the WebViewClient the activity installed. Each
 * test calls client callbacks just as the WebView would, then reads back the results: the last
 * loaded URL, the loading overlay's visibility, toasts, whether the activity is finishing, and the
 * next started intent. started() removes intents from the queue, so successive calls see
 * successive starts.
 */
package com.calvezo.recl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the home URL that MainActivity loads, because assertions compare against it and
     * build sub-paths from it, such as HOME + "office".
     */
    private static final String HOME = "http://203.0.113.10:8080/";

    private MainActivity activity;
    private WebView web;
    private ShadowWebView shadowWeb;
    private WebViewClient client;

    /**
     * Running setup() before the test body means HOME is already loaded and the client is
     * installed before any callback is called.
     */
    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.webView);
        shadowWeb = shadowOf(web);
        client = shadowWeb.getWebViewClient();
    }

    /**
     * Returns a View visibility constant, which tests compare with View.VISIBLE or View.GONE.
     */
    private int overlay() {
        return activity.findViewById(R.id.progress_layout_ID).getVisibility();
    }

    /**
     * Returns null once no started intent remains, which is how the market: case shows that
     * nothing was launched.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainActivityLoadingHomeWithOverlayHidden() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this checks that the device launcher
        // opens MainActivity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, overlay());
    }

    @Test
    public void offlineLaunchOpensErrorActivityAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes MainActivity see itself as offline while it is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent error = shadowOf(offline).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());

        // Builds ErrorActivity with the very intent MainActivity started, so this checks the
        // screen a user would actually land on.
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Assumes the layout root placed under android.R.id.content is the TextView holding the
        // message.
        assertEquals("No Internet Connection", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void linksStayInWebViewOrGoToDialerOrMail() {
        // False leaves a same-site link for the WebView to load itself, and the overlay is shown
        // while it loads.
        assertFalse(client.shouldOverrideUrlLoading(web, HOME + "office"));
        assertEquals(View.VISIBLE, overlay());

        // True means the app handled the link itself, here by opening the dialer with the
        // unchanged tel: URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:desk@example.com"));
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"desk@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Enquiry From Mobile App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The market: link is consumed, but no activity is started for it.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertNull(started());
    }

    @Test
    public void finishedPageHidesOverlayAndIsRememberedForBack() {
        client.shouldOverrideUrlLoading(web, "https://m.youtube.com/watch");
        client.onPageFinished(web, "https://m.youtube.com/watch");
        assertEquals(View.GONE, overlay());

        // Two history entries make the WebView able to go back, so back steps through history
        // instead of asking to exit.
        shadowWeb.pushEntryToHistory(HOME);
        shadowWeb.pushEntryToHistory("https://m.youtube.com/watch");
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
    }

    @Test
    public void backAsksToPressAgainOnSearchLoadsOffice() {
        // one press asks: a second one within 2 s would exit the test's JVM
        client.onPageFinished(web, HOME);
        activity.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // On a search page under office, back loads HOME + "office" directly instead of going back
        // in history.
        client.onPageFinished(web, HOME + "office/search?q=a");
        activity.onBackPressed();
        assertEquals(HOME + "office", shadowWeb.getLastLoadedUrl());

        client.onPageFinished(web, "https://www.linkedin.com/company");
        activity.onBackPressed();
        // Zero confirms that none of the three back presses called goBack, the outside page
        // included.
        assertEquals(0, shadowWeb.getGoBackInvocations());
    }

    @Test
    public void loadErrorsGoToMailOrDialerOrRetryOnceOrErrorScreen() {
        web.loadUrl(HOME + "contact");
        // The failing URL decides the handling: a mailto: failure opens a chooser around a send
        // intent and reloads HOME.
        client.onReceivedError(web, -2, "", "mailto:desk@example.com");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"desk@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());

        web.loadUrl(HOME + "contact");
        client.onReceivedError(web, -2, "", "tel:0123");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123", dial.getDataString());
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());

        // The first failure on this search URL reloads the same URL once; the identical second
        // failure gives up and opens ErrorActivity.
        client.onReceivedError(web, -2, "", HOME + "office/search?q=a");
        assertEquals(HOME + "office/search?q=a", shadowWeb.getLastLoadedUrl());
        client.onReceivedError(web, -2, "", HOME + "office/search?q=a");
        assertEquals(ErrorActivity.class.getName(), started().getComponent().getClassName());

        // Any other failing URL goes straight to the error screen, with a toast, and finishes the
        // activity.
        client.onReceivedError(web, -2, "", HOME + "about");
        assertEquals(ErrorActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
