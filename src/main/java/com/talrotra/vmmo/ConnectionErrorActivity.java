/*
 * Chooses the bundled Russian or English connection-error page for HtmlPageActivity, based on
 * AppConfig.isRussianLang.
 */
package com.talrotra.vmmo;

public class ConnectionErrorActivity extends HtmlPageActivity {

    @Override
    protected String getPagePath() {
        if (AppConfig.isRussianLang()) {
            return "html/error-page-ru.html";
        }

        return "html/error-page-en.html";
    }
}
