/*
 * Application entry point that publishes itself as a static singleton, loads AppConfig, and then
 * starts the optional analytics and VK SDKs according to that configuration.
 */
package com.talrotra.vmmo;

import android.app.Application;
import android.util.Log;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import x4.AppInstallInfo;
import x4.VkSession;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the config load so that getInstance already returns this object when
        // AppConfig.isRussianLang needs a context for localized lookups.
        instance = this;
        AppConfig.load(getApplicationContext());

        final String appMetricaKey = AppConfig.getValue(AppConfig.ConfigKey.APP_METRICA_KEY);

        // Analytics starts only when a metrica key is configured. An install that is not the first
        // one is reported as an update.
        if (null != appMetricaKey) {
            final YandexMetricaConfig config =
                    YandexMetricaConfig.newConfigBuilder(appMetricaKey)
                            .handleFirstActivationAsUpdate(!AppInstallInfo.isFirstInstall(this))
                            .build();

            YandexMetrica.activate(getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(this);
        }

        if (AppConfig.isTrue(AppConfig.ConfigKey.VK_INTEGRATION_ENABLED)) {
            // On token expiry the stored VK session is set to null, so
            // GameWebActivity.loadInitialUrl no longer builds a VK login URL from it.
            VK.addTokenExpiredHandler(new VKTokenExpiredHandler() {
                @Override
                public void onTokenExpired() {
                    VkSession.setSession(BaseApplication.this.getApplicationContext(), null);
                    Log.d("VKTokenExpiredHandler", "VKTokenExpiredHandler.onTokenExpired fired");
                }
            });
            VK.initialize(getApplicationContext());
        }
    }
}
