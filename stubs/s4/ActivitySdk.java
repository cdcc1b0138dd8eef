// Stand-in for the app store's SDK (a store and billing service, not rebuilt here): its activity
// hooks. It has no purchase flow, so no result or resume grants anything.
package s4;

import android.app.Activity;
import android.content.Intent;

public final class ActivitySdk {
    public static final Companion Companion = new Companion();
    private static final ActivitySdk instance = new ActivitySdk();

    public static final class Companion {
        public ActivitySdk getInstance() {
            return instance;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }
}
