package x4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInstallInfo {
    // A package that was never updated has the same first install and last update time.
    public static boolean isFirstInstall(Context context) {
        try {
            // Flags 0 is enough, since only the two timestamps are read.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException ex) {
            // If the app's own package is not found, this counts as a first install.
            return true;
        }
    }
}
