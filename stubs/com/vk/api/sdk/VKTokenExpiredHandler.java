// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its token-expired handler.
package com.vk.api.sdk;

public interface VKTokenExpiredHandler {
    void onTokenExpired();
}
