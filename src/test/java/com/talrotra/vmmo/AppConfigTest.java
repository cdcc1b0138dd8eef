/*
 * Robolectric tests of AppConfig loading. Each test builds a throwaway APK holding one asset,
 * wraps the application so getAssets returns that APK, and calls AppConfig.load. The tests check
 * that the app starts with its config loaded, that a missing key fails by name, and that
 * dual-language mode needs both the .ru and .en forms and picks between them by the stored server
 * language. They also check that a missing config file leaves getValue failing. A later load
 * replaces what getValue returns, and a failed load leaves nothing to read.
 */
package com.talrotra.vmmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    /**
     * Keys the tests always supply. The per-language keys oauth.passport.app.id, entry.point and
     * url.home are appended in plain, .ru or .en form.
     */
    private static final String REQUIRED = "base64.key=k\ninstallation.source=GooglePlay\nvk.integration.enabled=false\n"
            + "fb.integration.enabled=false\nurl.logout=https://m.portal.example/logout\nplatform.domain=p.example\n"
            + "cookie.virus.key=v\n";
    private static final String RU = "oauth.passport.app.id.ru=1\nentry.point.ru=a\nurl.home.ru=https://ru.example/\n";
    private static final String EN = "oauth.passport.app.id.en=2\nentry.point.en=b\nurl.home.en=https://en.example/\n";

    // A context whose assets hold just the given file.
    private static Context withAsset(String name, String text) throws Exception {
        // A zip with an assets/ entry is what addAssetPath reads as a package, so the file shows
        // up under its own name at the asset root.
        final File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden, so shared preferences and everything else still come from
        // the test application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void startLoadsTheConfig() {
        // The manifest's application has already loaded the packaged config before this body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GamesOnlineApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertEquals("https://m.portal.example/", AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
        assertTrue(AppConfig.isGooglePlayInstall());
    }

    @Test
    public void missingRequiredKeyFailsAtLoad() throws Exception {
        // Only the plain forms of two of the three per-language keys are given, so load fails and
        // the message ends with the missing url.home.
        final Context context = withAsset("config.properties", REQUIRED + "oauth.passport.app.id=1\nentry.point=a\n");
        final IllegalStateException error = assertThrows(IllegalStateException.class, () -> AppConfig.load(context));
        assertTrue(error.getMessage().endsWith(": url.home"));
    }

    @Test
    public void dualLanguageNeedsBothFormsAndReadsEnglishUntilServerLanguageIsKnown() throws Exception {
        final String dual = REQUIRED + "feature.dual.lang.enabled=true\n" + RU;
        final IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> AppConfig.load(withAsset("config.properties", dual)));
        // With dual language on and only the .ru keys present, load fails naming
        // oauth.passport.app.id.en.
        assertTrue(error.getMessage().endsWith(": oauth.passport.app.id.en"));

        AppConfig.load(withAsset("config.properties", dual + EN));
        // No serverLang is stored yet, so the .en value is read.
        assertEquals("https://en.example/", AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
        // This writes serverLang RU into the same vkSession file that VkSession.getServerLang
        // reads. The next getValue then returns the .ru value, so the language is looked up on
        // each read. commit makes the value visible at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("vkSession", 0).edit().putString("serverLang", "RU").commit();
        assertEquals("https://ru.example/", AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
    }

    @Test
    public void getValueFailsWhenNoConfigWasLoaded() throws Exception {
        // The asset is named other.properties, so no config.properties exists and load throws.
        final Context context = withAsset("other.properties", REQUIRED);
        assertThrows(IllegalStateException.class, () -> AppConfig.load(context));
        assertThrows(IllegalStateException.class, () -> AppConfig.getValue(AppConfig.ConfigKey.URL_HOME));
    }
}
