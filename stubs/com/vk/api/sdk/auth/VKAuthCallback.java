// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its sign-in result callback.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
