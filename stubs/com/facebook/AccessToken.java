// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): its access token, the
// current one held in memory.
package com.facebook;

public final class AccessToken {
    /**
     * Memory only, unlike the Facebook SDK, which persists it.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAt;

    // expiresAt in epoch milliseconds, 0 for a token that does not expire.
    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
