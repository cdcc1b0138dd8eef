/*
 * Schedules and shows an in-app rating prompt. shouldShowRateDialog keeps a start time and a gap
 * in days in the appRater preferences; it returns true once the gap has elapsed and then lengthens
 * the gap. The page's rate button, exposed to JavaScript, opens the store listing when a market
 * handler exists and stops any further prompts.
 */
package com.talrotra.vmmo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RateMeActivity extends HtmlPageActivity {
    public static boolean shouldShowRateDialog(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appRater", Context.MODE_PRIVATE);
        if (preferences.getBoolean("dontShowAgain", false)) {
            return false;
        }

        boolean result = false;
        // A zero start time marks the first call. That call stores now with a one-day gap, so it
        // normally returns false.
        Long startMillis = preferences.getLong("launchDate", 0L);
        Long daysUntilPrompt = preferences.getLong("gapBeforeNextLaunch", 0L);
        if (startMillis == 0L) {
            startMillis = System.currentTimeMillis();
            daysUntilPrompt = 1L;
            saveLaunchData(preferences, startMillis, daysUntilPrompt);
        }

        // Example: with a start on day 0 and a gap of 1, calls return true from day 1 on.
        if (System.currentTimeMillis() >= startMillis + TimeUnit.DAYS.toMillis(daysUntilPrompt)) {
            result = true;
        }

        if (result) {
            // increase daysUntilPrompt
            if (daysUntilPrompt == 7) {
                daysUntilPrompt = 14L;
            }
            if (daysUntilPrompt == 3) {
                daysUntilPrompt = 7L;
            }
            if (daysUntilPrompt == 1) {
                daysUntilPrompt = 3L;
            }

            // The start time is reset on every shown prompt, so the next gap counts from now.
            saveLaunchData(preferences, System.currentTimeMillis(), daysUntilPrompt);
        }

        return result;
    }

    private static void saveLaunchData(SharedPreferences preferences, Long newDate, Long daysUntilPrompt) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("launchDate", newDate);
        editor.putLong("gapBeforeNextLaunch", daysUntilPrompt);
        editor.apply();
    }

    @Override
    protected String getPagePath() {
        if (AppConfig.isRussianLang()) {
            return "html/rate-page-ru.html";
        }

        return "html/rate-page-en.html";
    }

    @JavascriptInterface
    @SuppressWarnings("unused") // stub to RateMePage
    public void buttonRateOnClick() {
        final String appPackageName = getPackageName();
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> resList = pm.queryIntentActivities(intent, 0);
        // A missing market handler is logged and the market is not opened.
        if (resList.size() == 0) {
            Log.e("AppRater", "AppPackage: " + appPackageName);
            Log.e("AppRater", "Can't find market:// scheme");
        }

        // Pressing rate suppresses all future prompts, even when no market handler was found.
        final SharedPreferences preferences = getSharedPreferences("appRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dontShowAgain", true);
        editor.apply();

        if (resList.size() != 0) {
            startActivity(intent);
        }
        finish();
    }

}
