/*
 * Derives display and package facts for the web wrapper: a width bucket, a scale relative to that
 * bucket, the app version code, and the build flavour from the package name prefix.
 * buildClientUserAgent packs these, together with the configured installation source, into one
 * client string that PtxWebView sends as a header.
 */
package com.talrotra.vmmo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static String buildClientUserAgent(final Activity activity) {
        final String installSource = AppConfig.getValue(AppConfig.ConfigKey.INSTALLATION_SOURCE);
        int versionCode = getVersionCode(activity);
        final int screenClass = getScreenClass(activity);
        final float scale = getScreenScale(activity);

        return String.format(
                "Talrotra-Custom-Client:Device=Android-Game=%s-Version=%d-Screen.Class=%d-Screen.Density=320-Screen.Scale=%s-Hints=None-Animation=false-InstallationSource=%s-FriendInviteWay=ShareAction",
                "MF", versionCode, screenClass, scale, installSource);
    }

    /**
     * Buckets the raw pixel width: 1080 gives 640, 500 gives 480, and 320 gives 240.
     */
    public static int getScreenClass(final Activity activity) {
        int width = DeviceUtils.getScreenWidth(activity);
        int screenClass;
        if (width >= 640) screenClass = 640;
        else if (width >= 480) screenClass = 480;
        else screenClass = 240;
        return screenClass;
    }

    /**
     * Divides the width in density-independent pixels by the pixel-based bucket. Example: 1080 px
     * at density 3.0 is 360 dp, the bucket is 640, and the scale is 0.5625.
     */
    public static float getScreenScale(final Activity activity) {
        final int screenClass = getScreenClass(activity);
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (dm.widthPixels / dm.density) / screenClass;
    }

    public static int getScreenWidth(final Activity activity) {
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * A missing package entry for the app itself is turned into an IllegalStateException.
     */
    private static int getVersionCode(final Context context) {
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException ex) {
            throw new IllegalStateException("Can't get version code");
        }
    }

    /**
     * Uses the application context's package name, so any context from the app gives the same
     * answer.
     */
    public static boolean isMfBuild(final Context context) {
        return context.getApplicationContext().getPackageName().startsWith("com.talrotra.mf");
    }

    public static boolean isWosBuild(final Context context) {
        return context.getApplicationContext().getPackageName().startsWith("com.talrotra.wos");
    }
}
