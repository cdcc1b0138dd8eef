package com.talrotra.vmmo;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// Starts the app as Android does at launch (the manifest's application, then MainActivity) and
// prints what the game screen loaded. README's start command runs it; its name keeps it out of the tests.
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    @Test
    public void launch() {
        // create, start and resume only; unlike setup, no postCreate or visible step.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // The game view is a PtxWebView, so its shadow holds what the game loaded.
        final ShadowWebView webView = shadowOf((PtxWebView) activity.findViewById(com.talrotra.bratki.R.id.webView));
        // Cookies are read for the configured home URL, the one the game loads at start.
        final String home = AppConfig.getValue(AppConfig.ConfigKey.URL_HOME);
        System.out.println("Loaded URL: " + webView.getLastLoadedUrl());
        System.out.println("Headers: " + webView.getLastAdditionalHttpHeaders());
        System.out.println("Cookies of " + home + ": " + CookieManager.getInstance().getCookie(home));
    }
}
