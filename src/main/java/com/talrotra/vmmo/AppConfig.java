/*
 * Loads the bundled config.properties asset into static state once at application start and
 * answers typed lookups for the keys listed in ConfigKey. load must run first: it reads the file,
 * records whether dual-language mode is on, and throws if any required key is missing or blank.
 * getValue throws until load has succeeded. In dual-language mode, localized keys resolve to a .ru
 * or .en variant chosen by isRussianLang, which asks the VK session for the server language.
 */
package com.talrotra.vmmo;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import x4.VkSession;

public class AppConfig {
    /**
     * Null until load succeeds, and reset to null when reading the asset fails; this is what makes
     * getValue refuse to answer.
     */
    private static Properties properties;
    /**
     * Captured once during load, so later lookups never re-read feature.dual.lang.enabled.
     */
    private static boolean dualLangEnabled;

    private static final String[] ruCountryCodes = {"AZ", "AM", "BY", "GE", "KZ", "KG", "LV", "LT", "MD", "RU", "TJ", "TM", "UZ", "UA", "EE"};
    private static final Set<String> ruCountryCodeSet = new HashSet<>(Arrays.asList(ruCountryCodes));

    private static final String[] ruLanguageCodes = {"ru", "uk", "be", "kk"};
    private static final Set<String> ruLanguageSet = new HashSet<>(Arrays.asList(ruLanguageCodes));

    public enum ConfigKey {

        /*
         required - property must be present and not empty after loading
         localized - with dual language enabled the property is read as key.ru / key.en
         */

        STORE_BASE64_KEY("base64.key", true, false),
        INSTALLATION_SOURCE("installation.source", true, false),
        STORE_APP_ID("store.application.id", false, false),
        APP_METRICA_KEY("yandex.app.metrica.key", false, false),
        FEATURE_DUAL_LANG("feature.dual.lang.enabled", false, false),
        FEATURE_RATE_ME_ENABLED("feature.rate.me.enabled", false, false),
        VK_INTEGRATION_ENABLED("vk.integration.enabled", true, false),
        FB_INTEGRATION_ENABLED("fb.integration.enabled", true, false),
        OAUTH_PASSPORT_APP_ID("oauth.passport.app.id", true, true),
        ENTRY_POINT("entry.point", true, true),
        URL_HOME("url.home", true, true),
        URL_HOME_AUTHORIZED("url.home.authorized", false, true),
        URL_HOME_CONTAINS("url.home.authorized.contains", false, true),
        URL_HOME_NOT_AUTHORIZED("url.home.not.authorized", false, true),
        URL_LOGOUT("url.logout", true, false),
        URL_AGREEMENT("url.agreement", false, true),
        URL_PRIVACY("url.privacy", false, true),
        PLATFORM_DOMAIN("platform.domain", true, false),
        COOKIE_VIRUS_KEY("cookie.virus.key", true, false);

        private final String key;
        private final boolean required;
        private final boolean localized;

        ConfigKey(String key, boolean required, boolean localized) {
            this.key = key;
            this.required = required;
            this.localized = localized;
        }
    }

    /**
     * Whitespace-only values count as missing, so a line such as 'url.home =   ' still fails the
     * check.
     */
    private static void requireProperty(final String name) {
        final String value = properties.getProperty(name);
        if (null == value || value.trim().length() == 0) {
            throw new IllegalStateException("Cannot find property(should be not empty): " + name);
        }
    }

    /**
     * Matching ignores case, and a missing property yields null, which compares unequal, so an
     * absent flag reads as false.
     */
    public static boolean isTrue(final ConfigKey key) {
        return Boolean.TRUE.toString().equalsIgnoreCase(getValue(key));
    }

    public static String getValue(final ConfigKey key) {
        if (properties == null) {
            throw new IllegalStateException("Please invoke init method before");
        }

        // Example: with dual mode on and a Russian server language, URL_HOME is read from
        // url.home.ru. With dual mode off it is read from plain url.home even though the key is
        // localized.
        if (dualLangEnabled && key.localized) {
            String langPrefix = isRussianLang() ? ".ru" : ".en";
            return properties.getProperty(key.key + langPrefix);
        }

        return properties.getProperty(key.key);
    }

    public static void load(final Context context) {
        AssetManager am = context.getAssets();

        properties = new Properties();

        try (InputStream inputStream = am.open("config.properties")) {
            properties.load(inputStream);

            // The dual-language flag must be known before the required-key loop below, because it
            // decides which property names that loop checks.
            String value = properties.getProperty(ConfigKey.FEATURE_DUAL_LANG.key);
            dualLangEnabled = Boolean.TRUE.toString().equalsIgnoreCase(value);
        } catch (IOException ex) {
            // Leaving properties null keeps later getValue calls failing instead of serving a
            // half-loaded set.
            properties = null;
            Log.e("Config", ex.toString());
            throw new IllegalStateException("Unable read file assets/CONFIG_FILE_NAME");
        }

        for (ConfigKey key : ConfigKey.values()) {
            if (key.required) {
                String property = key.key;

                // In dual mode both language variants must exist: the .ru variant is checked here
                // and the .en variant by the shared check below.
                if (dualLangEnabled && key.localized) {
                    //generate name like property.ru, property.en
                    requireProperty(key.key + ".ru");
                    property = key.key + ".en";
                }

                requireProperty(property);
            }
        }
    }

    public static boolean isRussianLang() {
        // Without dual mode every caller gets the Russian answer, so ConnectionErrorActivity and
        // RateMeActivity then show their -ru pages.
        if (!dualLangEnabled) {
            return true;
        }

        String langCode = VkSession.getServerLang(BaseApplication.getInstance());
        // A missing server language falls back to English rather than throwing.
        if (langCode == null) {
            Log.e("Config", "Server Lang can not be NULL. Must init UpdateActivity.onCreate");

            return false;
        }

        // Only the exact upper-case code RU selects Russian.
        return "RU".equals(langCode);
    }

    public static boolean isGooglePlayInstall() {
        return "GooglePlay".equals(getValue(ConfigKey.INSTALLATION_SOURCE));
    }
}
