/*
 * Returns the language code of the first locale in the app's resource configuration.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /**
     * 当前系统语言，如 zh、en
     */
    public static String getLocalLanguage(Context context) {
        // getLocales needs API 24 or higher. Index 0 is the primary locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
