/*
 * Picks the activity to open, builds it to the resumed state and prints one line each for the
 * activity, its WebView's last URL, the latest toast and the first started intent. Lines with
 * nothing to report are skipped.
 */
package com.calvezo.recl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric, the app's host here, opens the app as the device's launcher does,
 * or the activity named by -Dactivity, and prints what it then shows. Run by the README's
 * start command only; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The empty default selects the launcher path; any other value is joined to the package
        // name with a dot, so it names a class in the app's package.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, context.getPackageName() + "." + name);
        // An unknown name makes Class.forName throw, and a class that is not an Activity makes
        // asSubclass throw; either one fails the run.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The "(finished)" suffix shows an activity that finished during setup, such as
        // MainActivity when offline.
        System.out.println("activity: " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        View web = activity.findViewById(R.id.webView);
        // MainActivity and WebActivity keep their WebViews under different ids (webView and
        // webViewID), so both are tried.
        if (web == null) {
            web = activity.findViewById(R.id.webViewID);
        }
        if (web != null) {
            System.out.println("loaded: " + shadowOf((WebView) web).getLastLoadedUrl());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Only the first queued intent is printed; any others stay in the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started);
        }
    }
}
