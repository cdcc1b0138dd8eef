/*
 * Reads and writes WebView cookies that describe the device, screen and install source to the game
 * site. setAllCookies writes the set for the configured home URL, and on MF builds whose
 * configured installation source is GooglePlay it also writes it for two extra hosts.
 * getCookieValue parses the home URL's cookie string back into single values.
 */
package com.talrotra.vmmo;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AppCompatActivity;

import s4.StoreSdk;

public class CookieHelper {
    /**
     * Splits the cookie string on ';' and then on '=', and matches the name ignoring case. An
     * entry whose value contains '=' splits into more than two parts and is skipped. A null cookie
     * string throws inside the try and ends as a logged null.
     */
    public static String getCookieValue(final String key) {
        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            String data = cookieManager.getCookie(AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
            String[] array = data.split(";");
            for (String element : array) {
                final String[] cookieElement = element.split("=");
                if (cookieElement.length == 2) {
                    if (cookieElement[0].trim().equalsIgnoreCase(key)) {
                        return cookieElement[1].trim();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Cookies", "Cannot get cookie " + key);
        }
        return null;
    }

    public static void setAllCookies(final AppCompatActivity activity, final String key) {
        setCookies(activity, AppConfig.getValue(AppConfig.ConfigKey.URL_HOME), key);
        if (DeviceUtils.isMfBuild(activity) && AppConfig.isGooglePlayInstall()) {
            setCookies(activity, "https://gp.site-a.example/", key);
            setCookies(activity, "https://gp.site-b.example/", key);
        }
    }

    /**
     * The CookieSyncManager instance must be created here before the final sync call, which fails
     * without it.
     */
    public static void setCookies(final AppCompatActivity activity, final String url, final String key) {
        CookieSyncManager.createInstance(activity);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(".portal.example", "ptxDevice=Android");
        boolean isPtxDeviceExplicitSet = true;

        // MF builds before KitKat get the version and screen cookies but not the per-URL ptxDevice
        // cookie. Every other case sets that cookie.
        if (DeviceUtils.isMfBuild(activity)) {
            isPtxDeviceExplicitSet = isKitKatOrLater();
            cookieManager.setCookie(url, "ptxDeviceVersion=" + Build.VERSION.SDK_INT);
            cookieManager.setCookie(url, "ptxScreenClass=" + DeviceUtils.getScreenClass(activity));
            cookieManager.setCookie(url, "ptxScreenScale=" + DeviceUtils.getScreenScale(activity));
        }

        if (isPtxDeviceExplicitSet) {
            cookieManager.setCookie(url, "ptxDevice=Android");
        }

        cookieManager.setCookie(url, "ptxScreenWidth=" + DeviceUtils.getScreenWidth(activity));
        // The ptxInstallSrc value is the configured installation source followed by the store
        // SDK's suffix.
        String value = AppConfig.getValue(AppConfig.ConfigKey.INSTALLATION_SOURCE)
                + StoreSdk.Companion.getInstance().getInstallSourceSuffix(activity);
        cookieManager.setCookie(url, "ptxInstallSrc=" + value);

        // A null key writes no named cookie. When a key is given, the cookie's name comes from the
        // cookie.virus.key setting.
        if (key != null) {
            cookieManager.setCookie(url, AppConfig.getValue(AppConfig.ConfigKey.COOKIE_VIRUS_KEY) + "=" + key);
        }

        CookieSyncManager.getInstance().sync();
    }

    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
