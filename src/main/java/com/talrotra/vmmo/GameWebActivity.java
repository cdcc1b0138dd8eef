/*
 * Hosts the game site in a full-screen PtxWebView and routes social logins into it. onCreate reads
 * the home URLs from AppConfig, configures the WebView, writes device cookies and calls
 * loadInitialUrl. That method opens a VK or Facebook login URL when a session exists and otherwise
 * the start page. Login results arriving in onActivityResult become the same login URLs, and the
 * back key walks WebView history until a configured home page is reached. A reload requested
 * through setReloadPending is carried out on the next onResume.
 */
package com.talrotra.vmmo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talrotra.bratki.R;
import com.talrotra.vmmo.widget.SwipeRefreshLayoutV19;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

import v4.BaseActivity;
import x4.SocialLoginHelper;
import x4.VkSession;
import y4.AuthUrlBuilder;

public class GameWebActivity extends BaseActivity {
    private PtxWebView webView;
    /**
     * Home URLs compared against the current page on back presses. All but homeUrl are optional
     * and may be null; a null never equals a real URL.
     */
    private String homeUrl;
    private String homeAuthorizedUrl;
    private String homeContainsUrl;
    private String homeNotAuthorizedUrl;
    /**
     * Consumed once by onResume.
     */
    private boolean reloadPending = false;

    private void hideSystemUi() {
        int flags;

        // Immersive sticky mode exists only from KitKat on. Older devices get just the
        // hide-navigation and fullscreen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // system bars reappear only temporarily on user interaction
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            ;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private void enableWebDebugging() {
        if (isKitKatOrLater()) {
            ApplicationInfo appInfo = getApplicationContext().getApplicationInfo();

            // Remote WebView debugging is turned on only for debuggable builds on KitKat or later,
            // where the API exists.
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Tries logins in a fixed order: a stored VK token together with an active VK login wins, then
     * an unexpired Facebook token, and only then the regular start page. Each branch is skipped
     * entirely unless its integration flag is true.
     */
    private void loadInitialUrl() {

        if (AppConfig.isTrue(AppConfig.ConfigKey.VK_INTEGRATION_ENABLED)) {
            String token = VkSession.getSession(this);
            if (VK.isLoggedIn() && token != null) {
                webView.loadUrl(AuthUrlBuilder.vkLoginUrl(token));
                return;
            }
        }
        if (AppConfig.isTrue(AppConfig.ConfigKey.FB_INTEGRATION_ENABLED)) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            boolean isFacebookLoggedIn = token != null && !token.isExpired();
            if (isFacebookLoggedIn) {
                webView.loadUrl(AuthUrlBuilder.facebookLoginUrl(token.getToken()));
                return;
            }
        }
        SocialLoginHelper.loadStartPage(this, webView);
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A fresh CallbackManager is registered for each result so the Facebook SDK can claim it
        // first. A successful login loads the Facebook login URL with the new token.
        if (AppConfig.isTrue(AppConfig.ConfigKey.FB_INTEGRATION_ENABLED)) {
            CallbackManager fbCallback = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken session = loginResult.getAccessToken();

                    Log.d("GameWrapperActivity", "fbCallback" + " userId='" + session.getUserId() + "'");

                    webView.loadUrl(AuthUrlBuilder.facebookLoginUrl(session.getToken()));
                }

                @Override
                public void onCancel() {
                    Log.d("GameWrapperActivity", "fbCallback onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("GameWrapperActivity", "fbCallback onError");
                }
            });

            // Results claimed by Facebook stop here, so neither VK nor the superclass sees them.
            boolean processed = fbCallback.onActivityResult(requestCode, resultCode, data);

            if (processed) {
                return;
            }
        }

        VKAuthCallback vkListener = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                Log.d("GameWrapperActivity", "VKAuthCallback" + " userId='" + token.getUserId() + "'");

                // The token is stored before the load so that later loadInitialUrl calls can reuse
                // it.
                VkSession.setSession(GameWebActivity.this, token.getAccessToken());

                webView.loadUrl(AuthUrlBuilder.vkLoginUrl(token.getAccessToken()));
            }

            @Override
            public void onLoginFailed(int error) {
                Log.d("GameWrapperActivity", "VKAuthCallback" + " errorCode=" + error);
            }
        };

        // VK is offered only results that carry an Intent. Anything neither SDK claims reaches the
        // superclass.
        if (data != null) {
            final boolean processed = VK.onActivityResult(requestCode, resultCode, data, vkListener);
            if (processed) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.homeUrl = AppConfig.getValue(AppConfig.ConfigKey.URL_HOME);
        this.homeAuthorizedUrl = AppConfig.getValue(AppConfig.ConfigKey.URL_HOME_AUTHORIZED);
        this.homeContainsUrl = AppConfig.getValue(AppConfig.ConfigKey.URL_HOME_CONTAINS);
        this.homeNotAuthorizedUrl = AppConfig.getValue(AppConfig.ConfigKey.URL_HOME_NOT_AUTHORIZED);

        final SwipeRefreshLayoutV19 swipeContainer = findViewById(R.id.progressbar);

        swipeContainer.setColorSchemeResources(R.color.swipe2refresh_color, android.R.color.black, R.color.swipe2refresh_color, android.R.color.black);
        // The field and a local name the same view, so later lifecycle methods and the login
        // callbacks load into it.
        final PtxWebView webView = this.webView = findViewById(R.id.webView);
        final GameWebViewClient webClient = new GameWebViewClient(this, webView, findViewById(R.id.screenHomeSplash), findViewById(R.id.talrotraLogo), swipeContainer);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        enableWebDebugging();

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        final boolean isMF = DeviceUtils.isMfBuild(this);
        final boolean supportsModernWeb = isKitKatOrLater();

        // The wide viewport is off only for MF builds before KitKat. Those builds instead get the
        // meta header that PtxWebView.loadUrl adds.
        webSettings.setUseWideViewPort(!isMF || supportsModernWeb);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Cookies are written before the first load so the initial request already carries them.
        CookieHelper.setAllCookies(this, null);

        loadInitialUrl();

        // The rate prompt opens only when the feature flag is true and the schedule says it is
        // due. Calling shouldShowRateDialog also advances that schedule.
        if (AppConfig.isTrue(AppConfig.ConfigKey.FEATURE_RATE_ME_ENABLED)
                && RateMeActivity.shouldShowRateDialog(this)) {
            startActivity(new Intent(this, RateMeActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            final String url = webView.getUrl();
            Log.d("GameWrapperActivity", "" + url);

            // Goes back only when history exists and the page is none of the home pages and does
            // not contain homeContainsUrl; otherwise the activity closes. With no network,
            // PtxWebView's goBack shows the offline page instead.
            if (webView.canGoBack() && null != url && !url.equals(homeUrl) && !url.equals(homeAuthorizedUrl) && !url.equals(homeNotAuthorizedUrl)
                    && (null == homeContainsUrl || !url.contains(homeContainsUrl))) {
                webView.goBack();
                return true;
            } else {
                finish(); //finish activity, not exit
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Flushes cookies written during the session before the activity leaves the foreground.
        // CookieHelper created the CookieSyncManager instance during onCreate.
        CookieSyncManager.getInstance().sync();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so one request triggers exactly one reload.
        if (reloadPending) {
            reloadPending = false;
            loadInitialUrl();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System bars are hidden again each time the window regains focus, for example after a
        // dialog or another activity closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
