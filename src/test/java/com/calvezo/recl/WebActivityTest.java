/*
 * Checks WebActivity under Robolectric. Each test builds its own activity through start(), which
 * keeps only the WebView, and then calls that view's WebViewClient directly. Started intents are
 * read from the application's shadow rather than the activity's. The tests show that, unlike
 * MainActivity, this activity lets the WebView load tel: and mailto: links, handles them only when
 * the load fails, and never opens an error screen.
 */
package com.calvezo.recl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Must equal the URL WebActivity loads on launch, because reload assertions compare against
     * it.
     */
    private static final String HOME = "http://webapp.example/mobile/";

    private WebView start() {
        return Robolectric.buildActivity(WebActivity.class).setup().get().findViewById(R.id.webViewID);
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void declaredAndOnlineLoadsSiteWithJavaScriptAndWindows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Throws if WebActivity is not declared in the manifest, so this line alone is the
        // declaration check; that is why the test declares Exception.
        context.getPackageManager().getActivityInfo(new ComponentName(context, WebActivity.class), 0);
        WebView web = start();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getJavaScriptCanOpenWindowsAutomatically());
    }

    @Test
    public void offlineOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing is loaded, so the last URL is null, and the only sign is
        // a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView web = start();
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webTelAndMailLinksLoadSoErrorsHandleThemOthersAreSwallowed() {
        WebView web = start();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False for web, tel: and mailto: alike: the WebView attempts each load, and the tel: and
        // mailto: cases reach onReceivedError when that load fails.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://webapp.example/mobile/a"));
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:0123"));
        assertFalse(client.shouldOverrideUrlLoading(web, "mailto:desk@example.com"));
        // Links with other schemes are consumed: true is returned and, as the null check below
        // shows, no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertNull(started());
    }

    @Test
    public void loadErrorsGoToMailOrDialerAndReloadElseToast() {
        WebView web = start();
        WebViewClient client = shadowOf(web).getWebViewClient();

        web.loadUrl(HOME + "a");
        // A mailto: failure opens a chooser whose inner send intent carries the address as
        // EXTRA_EMAIL, then reloads HOME.
        client.onReceivedError(web, -2, "", "mailto:desk@example.com");
        Intent chooser = started();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"desk@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

        web.loadUrl(HOME + "a");
        client.onReceivedError(web, -2, "", "tel:0123");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123", dial.getDataString());
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

        // Clearing the toasts first means the count of 2 below covers only this one error.
        ShadowToast.reset();
        client.onReceivedError(web, -2, "", HOME + "b");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection." + HOME + "b", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
