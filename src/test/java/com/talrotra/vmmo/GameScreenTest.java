/*
 * Robolectric tests of the main game screen. MainActivity loads the home URL with device cookies
 * set, sends a Referer on later loads, and hides its splash once a page finishes. Back goes back
 * from any other page and finishes on home. With no network or after a failed load, the screen
 * opens ConnectionErrorActivity and reloads home on return. CookieHelper reads and sets cookie
 * values. The static helpers find the game and page WebViews and fake a history, and other test
 * classes reuse them.
 */
package com.talrotra.vmmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talrotra.bratki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The home URL of the packaged test config, the same value AppConfigTest expects for url.home.
     */
    static final String HOME = "https://m.portal.example/";

    static WebView gameView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    // As if the game had gone from the start page to another.
    static WebView openShop(Activity activity) {
        final WebView view = gameView(activity);
        // After both pushes the shadow reports the shop page as current, with home one step back.
        shadowOf(view).pushEntryToHistory(HOME);
        shadowOf(view).pushEntryToHistory(HOME + "shop");
        return view;
    }

    static WebView pageView(Activity activity) {
        // A page activity sets a bare WebView as its content, so that WebView is the content
        // frame's first child.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startSetsCookiesLoadsHomeAndHidesSplashWhenLoaded() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(gameView(activity));
        assertEquals(HOME, web.getLastLoadedUrl());
        final String cookies = CookieManager.getInstance().getCookie(HOME);
        // The cookie string is the failure message, so a mismatch shows the whole value.
        assertTrue(cookies, cookies.contains("ptxDevice=Android") && cookies.contains("ptxScreenWidth=")
                && cookies.contains("ptxInstallSrc=GooglePlay"));

        gameView(activity).loadUrl(HOME + "shop");
        // The shop load carries the home URL loaded before it as its Referer.
        assertEquals(HOME, web.getLastAdditionalHttpHeaders().get("Referer"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.screenHomeSplash).getVisibility());
        // Calling the installed client directly stands in for the WebView finishing home;
        // GameWebViewClient then hides the splash and the logo.
        web.getWebViewClient().onPageFinished(gameView(activity), HOME);
        assertEquals(View.GONE, activity.findViewById(R.id.screenHomeSplash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.talrotraLogo).getVisibility());
    }

    @Test
    public void backGoesBackOffHomeAndFinishesOnHome() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        final WebView view = openShop(activity);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Away from home, Back calls goBack once and the activity stays open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        assertEquals(HOME, view.getUrl());
        // canGoBack is forced true, yet Back on the home URL finishes without a second goBack, so
        // the choice rests on the URL and not on the history.
        shadowOf(view).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutNetworkOpensErrorPage() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so Back opens the error page instead of going
        // back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openShop(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(0, shadowOf(gameView(activity)).getGoBackInvocations());
        assertEquals(ConnectionErrorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The game view was also given content through loadDataWithBaseURL; only its presence is
        // checked.
        assertNotNull(shadowOf(gameView(activity)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void failedLoadOpensErrorPageAndReloadsOnReturn() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final WebView view = gameView(activity);
        view.loadUrl(HOME + "shop");
        // GameWebViewClient ignores the error code and description, sets the reload pending and
        // shows the offline page.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", HOME + "shop");

        final ConnectionErrorActivity error = Robolectric.buildActivity(ConnectionErrorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The error activity loads the ru variant of the bundled error page.
        assertEquals("file:///android_asset/html/error-page-ru.html", shadowOf(pageView(error)).getLastLoadedUrl());

        // With the reload pending, pausing and resuming the game screen loads home again.
        controller.pause().resume();
        assertEquals(HOME, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void cookieHelperReadsAndSetsTheKeyCookie() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start sets the device cookies but not ptxVirusKey, which appears only after
        // setAllCookies. The install source is set alongside it.
        assertNull(CookieHelper.getCookieValue("ptxVirusKey"));
        CookieHelper.setAllCookies(activity, "k42");
        assertEquals("k42", CookieHelper.getCookieValue("ptxVirusKey"));
        assertEquals("GooglePlay", CookieHelper.getCookieValue("ptxInstallSrc"));
    }
}
