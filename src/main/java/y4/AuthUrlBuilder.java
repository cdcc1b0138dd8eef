/*
 * Builds the platform's OAuth sign-in URL for VK or Facebook. The domain, app id and entry point
 * come from config, and only the token is URL-encoded.
 */
package y4;

import com.talrotra.vmmo.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AuthUrlBuilder {
    public static String vkLoginUrl(String token) {
        return loginUrl("vk", token);
    }

    public static String facebookLoginUrl(String token) {
        return loginUrl("fb", token);
    }

    private static String loginUrl(String network, String token) {
        try {
            // For example, the token "vk 1/2" encodes to vk+1%2F2, which gives
            // .../oauth/vk?appId=1001&entryPoint=android&token=vk+1%2F2 with the test config.
            return "https://" + AppConfig.getValue(AppConfig.ConfigKey.PLATFORM_DOMAIN) + "/oauth/" + network
                    + "?appId=" + AppConfig.getValue(AppConfig.ConfigKey.OAUTH_PASSPORT_APP_ID)
                    + "&entryPoint=" + AppConfig.getValue(AppConfig.ConfigKey.ENTRY_POINT)
                    + "&token=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
