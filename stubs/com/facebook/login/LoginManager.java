// Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt here). Its sign-in
// opens Facebook's OAuth page for a result; a result carries the token as the extras access_token,
// user_id and expires_in (seconds, 0 for none).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFACE;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            final String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_OK && token != null) {
                final long expiresIn = data.getLongExtra("expires_in", 0);
                final AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                        expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Sign-in failed, result " + resultCode));
            }
        });
    }

    /**
     * Asks for no permissions; the Facebook SDK's logIn takes a permission list.
     */
    public void login(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/dialog/oauth")),
                LOGIN_REQUEST_CODE);
    }

    public void logout() {
        AccessToken.setCurrentAccessToken(null);
    }
}
