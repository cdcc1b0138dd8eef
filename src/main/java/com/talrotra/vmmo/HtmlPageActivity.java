/*
 * Base for screens that show one bundled HTML page. A subclass names an asset path, and onCreate
 * loads it into a full-screen WebView with JavaScript on, where the page can call the subclass's
 * methods through the Android object.
 */
package com.talrotra.vmmo;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class HtmlPageActivity extends AppCompatActivity {
    protected abstract String getPagePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls back into the activity, as Android.buttonRateOnClick() on the rate page.
        webView.addJavascriptInterface(this, "Android");
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + getPagePath());
    }
}
