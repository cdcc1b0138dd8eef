package payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

public class PayloadBuilder {
    private static final Pattern PAYLOAD_PATTERN = Pattern.compile("(\\d+):(\\d+):(.*):([\\d\\+]+):(.+)");

    public static String buildPayload(Context activity, String publicKey, String userId, String publisherId) {
        String str = userId + ":" + publisherId;
        str = str + ":" + "empty";
        str = str + ":" + Integer.toString(getVersionCode(activity));
        str = str + ":" + publicKey;
        Log.i("Payload", "payload: " + str);
        return str;
    }

    public static int getVersionCode(Context activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls back to version code 0
        }
        return 0;
    }
}
