/*
 * Adds store SDK initialisation, with the optional configured store application id, after the base
 * startup has loaded AppConfig.
 */
package com.talrotra.vmmo;

import s4.StoreSdk;

public final class GamesOnlineApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        StoreSdk.Companion.getInstance().init(this, AppConfig.getValue(AppConfig.ConfigKey.STORE_APP_ID));
    }
}
