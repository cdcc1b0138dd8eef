// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its access token.
package com.vk.api.sdk.auth;

public final class VKAccessToken {
    private final String accessToken;
    private final String userId;
    private final long expiresAt;

    // expiresAt in epoch milliseconds, 0 for a token that does not expire.
    public VKAccessToken(String accessToken, String userId, long expiresAt) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean isExpired() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }
}
