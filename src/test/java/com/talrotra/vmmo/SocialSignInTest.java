/*
 * Robolectric tests of VK and Facebook sign-in from the game screen. The game's navigation to an
 * OAuth page is intercepted and the SDK's login result is fed back, after which the game WebView
 * should load the platform sign-in URL built from the token. The tests also check that each
 * sign-in carries over to the next start. Cancelled or unrelated results load nothing, the logout
 * page clears both sessions, and an expired VK token is dropped when the application starts again.
 */
package com.talrotra.vmmo;

import static com.talrotra.vmmo.GameScreenTest.HOME;
import static com.talrotra.vmmo.GameScreenTest.gameView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import x4.VkSession;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * The expected URL for the token "vk 1/2": the space becomes + and the slash becomes %2F.
     */
    private static final String VK_LOGIN = "https://platform.portal.example/oauth/vk?appId=1001&entryPoint=android&token=vk+1%2F2";
    private static final String FB_LOGIN = "https://platform.portal.example/oauth/fb?appId=1001&entryPoint=android&token=fb-1";

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The game page goes to the network's OAuth page; its SDK answers the sign-in it started.
    private static void signIn(MainActivity activity, String oauthUrl, int resultCode, Intent result) {
        final WebView view = gameView(activity);
        // True means the WebView skips the OAuth page and an SDK login activity starts for a
        // result instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, oauthUrl));
        final ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The answer goes to the intent the SDK started, as its login screen would return.
        shadowOf(activity).receiveResult(login.intent, resultCode, result);
    }

    private static Intent token(String token) {
        return new Intent().putExtra("access_token", token).putExtra("user_id", "7");
    }

    @After
    public void signOutOfFacebook() {
        // LoginManager's login outlives the test, as the next start in facebookSignInLoadsItsUrl
        // shows, so each test ends logged out.
        LoginManager.getInstance().logout();
    }

    @Test
    public void vkSignInSavesSessionAndLoadsItsUrl() {
        final MainActivity activity = start();
        signIn(activity, "https://oauth.vk.com/authorize?client_id=1", Activity.RESULT_OK, token("vk 1/2"));
        assertEquals(VK_LOGIN, shadowOf(gameView(activity)).getLastLoadedUrl());
        assertEquals("vk 1/2", VkSession.getSession(activity));
        // A fresh MainActivity finds the saved token and loads the VK sign-in URL instead of home.
        assertEquals(VK_LOGIN, shadowOf(gameView(start())).getLastLoadedUrl());
    }

    @Test
    public void facebookSignInLoadsItsUrl() {
        final MainActivity activity = start();
        signIn(activity, "https://m.facebook.com/v2.8/dialog/oauth?client_id=1", Activity.RESULT_OK, token("fb-1"));
        assertEquals(FB_LOGIN, shadowOf(gameView(activity)).getLastLoadedUrl());
        assertEquals(FB_LOGIN, shadowOf(gameView(start())).getLastLoadedUrl());
    }

    @Test
    public void cancelledOrUnclaimedResultsLoadNothing() {
        final MainActivity activity = start();
        signIn(activity, "https://oauth.vk.com/authorize", Activity.RESULT_CANCELED, new Intent());
        // A cancelled result with a null intent must be handled too.
        signIn(activity, "https://www.facebook.com/dialog/oauth", Activity.RESULT_CANCELED, null);
        final Intent other = new Intent(activity, RateMeActivity.class);
        // A result for request code 7, which neither SDK started, is not claimed, so nothing
        // loads.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, token("x"));
        assertEquals(HOME, shadowOf(gameView(activity)).getLastLoadedUrl());
        assertNull(VkSession.getSession(activity));
    }

    @Test
    public void logoutPageClearsBothSessions() {
        final MainActivity activity = start();
        signIn(activity, "https://oauth.vk.com/authorize", Activity.RESULT_OK, token("vk"));
        signIn(activity, "https://www.facebook.com/dialog/oauth", Activity.RESULT_OK, token("fb"));
        final WebView view = gameView(activity);
        // Returning false lets the logout page load after both sessions are cleared.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://m.portal.example/logout"));
        assertNull(VkSession.getSession(activity));
        assertEquals(HOME, shadowOf(gameView(start())).getLastLoadedUrl());
    }

    @Test
    public void expiredVkTokenAtStartClearsTheSession() {
        final MainActivity activity = start();
        // expires_in -1 makes a token that is already out of date; sign-in still saves it.
        signIn(activity, "https://oauth.vk.com/authorize", Activity.RESULT_OK, token("vk").putExtra("expires_in", -1L));
        assertEquals("vk", VkSession.getSession(activity));
        // Running the application's onCreate again checks the saved token and clears it.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(VkSession.getSession(activity));
        assertEquals(HOME, shadowOf(gameView(start())).getLastLoadedUrl());
    }
}
