/*
 * Runs the game WebView's page lifecycle. When a page finishes, it hides the splash and logo and
 * stops the pull-to-refresh spinner. When the main page fails to load, it marks a reload as
 * pending on the activity and shows the offline page. It catches navigations to the logout URL and
 * to the VK or Facebook OAuth pages so that sign-in and sign-out run through the SDKs. The
 * constructor wires a pull to reload the same WebView, and the spinner that pull starts is cleared
 * by the next onPageFinished.
 */
package com.talrotra.vmmo;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talrotra.vmmo.widget.SwipeRefreshLayoutV19;

import x4.SocialLoginHelper;

public class GameWebViewClient extends WebViewClient {
    private final GameWebActivity activity;
    private final PtxWebView webView;
    private final View splash;
    private final ImageView logo;
    private final SwipeRefreshLayoutV19 swipeContainer;

    public GameWebViewClient(GameWebActivity activity, PtxWebView webView, View splash, ImageView logo,
                             SwipeRefreshLayoutV19 swipeContainer) {
        this.activity = activity;
        this.webView = webView;
        this.splash = splash;
        this.logo = logo;
        this.swipeContainer = swipeContainer;
        swipeContainer.setOnRefreshListener(webView::reload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The game view is transparent, so the splash and logo show until the first page is in.
        splash.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
    }

    // Called for the main page only; newer WebViews reach it through the request based variant.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The flag is set first so the activity knows to load the game again when it comes back
        // from the offline page.
        activity.setReloadPending(true);
        webView.showOfflinePage(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals(AppConfig.getValue(AppConfig.ConfigKey.URL_LOGOUT))) {
            SocialLoginHelper.logout(activity);
            // False lets the WebView still load the logout page, after both sessions are cleared.
            return false;
        }

        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (AppConfig.isTrue(AppConfig.ConfigKey.VK_INTEGRATION_ENABLED) && "oauth.vk.com".equals(host)) {
            SocialLoginHelper.loginVk(activity);
            // True stops the WebView from opening the VK page, because the SDK's own login takes
            // its place.
            return true;
        }
        // Both the host and the path must match. For example, m.facebook.com/v2.8/dialog/oauth
        // passes. A URL with no host or no path falls through to false.
        if (AppConfig.isTrue(AppConfig.ConfigKey.FB_INTEGRATION_ENABLED) && host != null && host.endsWith("facebook.com")
                && path != null && path.contains("/dialog/oauth")) {
            SocialLoginHelper.loginFacebook(activity);
            return true;
        }
        return false;
    }
}
