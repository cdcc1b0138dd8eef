/*
 * Keeps the VK access token and the server's language in a private shared-preferences file named
 * vkSession. Each call opens the file through the context, and nothing here writes the language.
 */
package x4;

import android.content.Context;
import android.content.SharedPreferences;

public final class VkSession {
    private static final String PREFERENCES = "vkSession";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String SERVER_LANG = "serverLang";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getSession(Context context) {
        return preferences(context).getString(ACCESS_TOKEN, null);
    }

    // A null token removes the saved session.
    public static void setSession(Context context, String token) {
        final SharedPreferences.Editor editor = preferences(context).edit();
        if (token == null) {
            editor.remove(ACCESS_TOKEN);
        } else {
            editor.putString(ACCESS_TOKEN, token);
        }
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getSession right after already sees the new token.
        editor.apply();
    }

    // Null while the server has not told its language.
    public static String getServerLang(Context context) {
        return preferences(context).getString(SERVER_LANG, null);
    }
}
