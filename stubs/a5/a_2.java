// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its access token.
package a5;

public final class a_2 {
    private final String accessToken;
    private final String userId;
    private final long expiresAt;

    // expiresAt in epoch milliseconds, 0 for a token that does not expire.
    public a_2(String accessToken, String userId, long expiresAt) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public String b() {
        return accessToken;
    }

    public String d() {
        return userId;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean isExpired() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }
}
