/*
 * Builds a colon-joined payload string from user, publisher, app version code and key. The version
 * code comes from the package manager and falls back to 0.
 */
package payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

public class PayloadBuilder {
    private static final Pattern PAYLOAD_PATTERN = Pattern.compile("(\\d+):(\\d+):(.*):([\\d\\+]+):(.+)");

    public static String buildPayload(Context context, String publicKey, String userId, String publisherId) {
        // Fields are userId, publisherId, the literal "empty", version code and publicKey; for
        // example 12, 34, version 7 and key K give "12:34:empty:7:K".
        String payload = userId + ":" + publisherId;
        payload = payload + ":" + "empty";
        payload = payload + ":" + getVersionCode(context);
        payload = payload + ":" + publicKey;
        Log.i("Payload", "payload: " + payload);
        return payload;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls back to version code 0
        }
        // Returned when the package lookup throws NameNotFoundException, so callers always get a
        // number.
        return 0;
    }
}
