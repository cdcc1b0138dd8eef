/*
 * WebView for the game screen that adds request headers and an offline fallback. Every
 * single-argument loadUrl sends the current page as Referer, and on MF builds before KitKat it
 * also sends a cached client description from DeviceUtils. goBack checks connectivity first and
 * switches to ConnectionErrorActivity when there is none.
 */
package com.talrotra.vmmo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class PtxWebView extends WebView {
    /**
     * Built on the first qualifying load and reused for the life of the view.
     */
    private String metaCache = null;
    private boolean supportsModernWeb = false;
    private boolean isMfBuild = false;

    public PtxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        supportsModernWeb = isKitKatOrLater();
        isMfBuild = DeviceUtils.isMfBuild(getContext());
    }

    public PtxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        supportsModernWeb = isKitKatOrLater();
        isMfBuild = DeviceUtils.isMfBuild(getContext());
    }

    private boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Besides opening the error screen, it replaces the view's content with an empty black page
     * whose history URL is the configured home URL, so the page the user tried to leave is no
     * longer shown.
     */
    protected void showOfflinePage(final Context context) {
        final Intent intent = new Intent(context, ConnectionErrorActivity.class);
        context.startActivity(intent);
        loadDataWithBaseURL("file:///android_asset/html/"
                        , "<html><body bgcolor=\"black\"></body></html>"
                        , "text/html"
                        , "utf-8"
                        , AppConfig.getValue(AppConfig.ConfigKey.URL_HOME)
        );
    }

    @Override
    public void goBack() {
        final Context context = getContext();
        if (!isNetworkAvailable(context)) {
            showOfflinePage(context);
        } else {
            super.goBack();
        }
    }

    @Override
    public void loadUrl(final String url) {
        Map<String, String> headers = new HashMap<>();

        headers.put("Referer", getUrl());

        if (!supportsModernWeb && isMfBuild) {
            if (null == metaCache) {
                // The view's context must be an Activity here, because building the string reads
                // that activity's window metrics.
                metaCache = DeviceUtils.buildClientUserAgent((Activity) getContext());
            }

            headers.put("ptx-android-meta", metaCache);
        }

        // Calls the two-argument overload, which is not overridden, so this does not recurse.
        loadUrl(url, headers);
    }
}
