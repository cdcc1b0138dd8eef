// Stand-in for the app store's SDK (a store and billing service, not rebuilt here). It grants
// nothing: the app stays unpaid.
package s4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class StoreSdk {
    public static final Companion Companion = new Companion();
    private static final StoreSdk instance = new StoreSdk();

    public static final class Companion {
        public StoreSdk getInstance() {
            return instance;
        }
    }

    // The stand-in has no store to register the app with.
    public void init(Application application, String storeAppId) {
    }

    // The stand-in has no store screen to bind to the activity.
    public void attach(Activity activity) {
    }

    // Called from the activity's onCreate: the callback runs once that has returned.
    public void onActivityCreated(Activity activity, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    // The installing store as the package manager reports it, or empty.
    public String getInstallSourceSuffix(Context context) {
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null || installer.isEmpty() ? "" : "-" + installer;
    }
}
