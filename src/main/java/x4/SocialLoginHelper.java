/*
 * Static entry points that start VK or Facebook sign-in through each SDK and load the configured
 * home URL. Logout signs out of both networks and clears the saved VK token.
 */
package x4;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.talrotra.vmmo.AppConfig;
import com.vk.api.sdk.VK;

public final class SocialLoginHelper {
    public static void loadStartPage(Activity activity, WebView webView) {
        webView.loadUrl(AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
    }

    public static void loginVk(Activity activity) {
        VK.login(activity);
    }

    public static void loginFacebook(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    public static void logout(Context context) {
        // The saved token goes first, so the next start of the game loads home instead of a
        // sign-in URL.
        VkSession.setSession(context, null);
        VK.logout();
        LoginManager.getInstance().logout();
    }
}
