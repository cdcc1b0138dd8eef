// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a sign-in result.
package k1;

import com.facebook.AccessToken;

public final class w_2 {
    private final AccessToken accessToken;

    public w_2(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken a() {
        return accessToken;
    }
}
