/*
 * Concrete game activity that connects the store and activity SDKs to the GameWebActivity
 * lifecycle. It attaches to the store SDK when constructed, hands that SDK a callback that
 * rewrites all cookies after creation, and forwards results and resumes to the activity SDK after
 * the base handling has run.
 */
package com.talrotra.vmmo;

import android.content.Intent;
import android.os.Bundle;

import s4.ActivitySdk;
import s4.StoreSdk;

public final class MainActivity extends GameWebActivity {
    public MainActivity() {
        StoreSdk.Companion.getInstance().attach(this);
    }

    private static void refreshCookies(final MainActivity activity) {
        CookieHelper.setAllCookies(activity, null);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ActivitySdk.Companion.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        StoreSdk.Companion.getInstance().onActivityCreated(this, () -> MainActivity.refreshCookies(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivitySdk.Companion.getInstance().onResume(this);
    }
}
