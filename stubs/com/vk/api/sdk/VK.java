// Stand-in for the VK SDK (a sign-in service, not rebuilt here). Its sign-in opens VK's OAuth page
// for a result; a result carries the token as the extras access_token, user_id and expires_in
// (seconds, 0 for none). The token is kept in the SDK's own preferences.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

public final class VK {
    public static final int LOGIN_REQUEST_CODE = 0x5C01;
    public static final int ERROR_CANCELED = -102;
    public static final int ERROR_FAILED = -101;

    private static final List<VKTokenExpiredHandler> expiredHandlers = new CopyOnWriteArrayList<>();
    private static Context context;
    private static VKAccessToken token;

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
    }

    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
        expiredHandlers.add(handler);
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        final SharedPreferences saved = preferences();
        final String accessToken = saved.getString("access_token", null);
        token = accessToken == null ? null
                : new VKAccessToken(accessToken, saved.getString("user_id", null), saved.getLong("expires_at", 0));
        if (token != null && token.isExpired()) {
            logout();
            for (VKTokenExpiredHandler handler : expiredHandlers) {
                handler.onTokenExpired();
            }
        }
    }

    public static boolean isLoggedIn() {
        return token != null && !token.isExpired();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        final String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || accessToken == null) {
            callback.onLoginFailed(resultCode == Activity.RESULT_CANCELED ? ERROR_CANCELED : ERROR_FAILED);
            return true;
        }
        final long expiresIn = data.getLongExtra("expires_in", 0);
        token = new VKAccessToken(accessToken, data.getStringExtra("user_id"),
                expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
        preferences().edit()
                .putString("access_token", token.getAccessToken())
                .putString("user_id", token.getUserId())
                .putLong("expires_at", token.expiresAt())
                .apply();
        callback.onLogin(token);
        return true;
    }

    public static void login(Activity activity) {
        // Opens the authorize page bare, with no app id, scope or redirect in the URL, unlike VK's
        // own login, which takes the requested scopes and sends the app's VK id.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://oauth.vk.com/authorize")),
                LOGIN_REQUEST_CODE);
    }

    public static void logout() {
        token = null;
        if (context != null) {
            preferences().edit().clear().apply();
        }
    }
}
