/*
 * Robolectric tests of the rate prompt, driven through the appRater preferences. launchDate holds
 * when the last prompt or first launch happened, and gapBeforeNextLaunch holds the days to wait.
 * The tests check that a due prompt is started by the game screen and shows the rate page. Its
 * button opens the store listing and stops later prompts, and without a store it still closes. The
 * gap grows 1, 3, 7 days and then stays at 14.
 */
package com.talrotra.vmmo;

import static com.talrotra.vmmo.GameScreenTest.pageView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateMeTest {
    /**
     * Taken off a gap to land one minute before the prompt is due.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appRater", 0);
    }

    // The last prompt (or first launch) was ago milliseconds back, with a gap of days.
    private static void lastShown(long ago, long days) {
        // commit writes synchronously, so the next shouldShowRateDialog reads these values.
        rater().edit().putLong("launchDate", System.currentTimeMillis() - ago).putLong("gapBeforeNextLaunch", days).commit();
    }

    @Test
    public void duePromptOpensFromTheGameAndItsButtonOpensTheMarketOnce() {
        // One day ago with a one-day gap is due now, so creating the game screen starts
        // RateMeActivity.
        lastShown(TimeUnit.DAYS.toMillis(1), 1);
        final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent prompt = shadowOf(game).getNextStartedActivity();
        assertEquals(RateMeActivity.class.getName(), prompt.getComponent().getClassName());

        final RateMeActivity rate = Robolectric.buildActivity(RateMeActivity.class, prompt).setup().get();
        assertEquals("file:///android_asset/html/rate-page-ru.html", shadowOf(pageView(rate)).getLastLoadedUrl());
        final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talrotra.bratki"));
        // Registering a resolver for the market intent makes a store appear installed, so the
        // button can start it.
        final ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(rate.getPackageManager()).addResolveInfoForIntent(market, store);
        ((RateMeActivity) shadowOf(pageView(rate)).getJavascriptInterface("Android")).buttonRateOnClick();
        assertEquals("market://details?id=com.talrotra.bratki", shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());

        lastShown(TimeUnit.DAYS.toMillis(30), 14);
        // Thirty days later, well past the 14-day gap, there is still no prompt once the user has
        // rated.
        assertFalse(RateMeActivity.shouldShowRateDialog(rate));
    }

    @Test
    public void rateButtonWithoutAStoreClosesThePromptInsteadOfCrashing() {
        // With activity checks on, starting an intent nothing resolves would throw. The button
        // still finishes and sets dontShowAgain.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final RateMeActivity rate = Robolectric.buildActivity(RateMeActivity.class).setup().get();
        ((RateMeActivity) shadowOf(pageView(rate)).getJavascriptInterface("Android")).buttonRateOnClick();
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertTrue(rate.isFinishing());
        assertTrue(rater().getBoolean("dontShowAgain", false));
    }

    @Test
    public void promptWaitsOneThreeSevenThenFourteenDays() {
        final Context context = RuntimeEnvironment.getApplication();
        // The first call on empty preferences starts the clock with a one-day gap and does not
        // prompt.
        assertFalse(RateMeActivity.shouldShowRateDialog(context));
        assertEquals(1, rater().getLong("gapBeforeNextLaunch", 0));
        // Each row is the current gap and the gap stored after the prompt it allows. For {1, 3},
        // one minute short of a day says no, and exactly a day says yes and stores 3.
        final long[][] gaps = {{1, 3}, {3, 7}, {7, 14}, {14, 14}};
        for (long[] gap : gaps) {
            lastShown(TimeUnit.DAYS.toMillis(gap[0]) - MINUTE, gap[0]);
            assertFalse(RateMeActivity.shouldShowRateDialog(context));
            lastShown(TimeUnit.DAYS.toMillis(gap[0]), gap[0]);
            assertTrue(RateMeActivity.shouldShowRateDialog(context));
            assertEquals(gap[1], rater().getLong("gapBeforeNextLaunch", 0));
            // Right after a prompt it says no even for {14, 14}, where the gap stays the same, so
            // the prompt resets launchDate to now.
            assertFalse(RateMeActivity.shouldShowRateDialog(context));
        }
    }
}
