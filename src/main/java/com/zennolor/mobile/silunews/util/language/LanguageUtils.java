package com.zennolor.mobile.silunews.util.language;

import android.content.Context;

/**
 * Strings in the app's current language. The language module (spa.lyh.cn.ft_language) is optional
 * and absent here, so the current language is the one of the context's configuration.
 */
public class LanguageUtils {
    private static final String MODULE = "spa.lyh.cn.ft_language.LanguageSelectActivity";

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** True when the language module is in the app. */
    public static boolean isActivited() {
        try {
            Class.forName(MODULE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The "follow system" entry of the language list, shown as label. */
    public static LanguageInfo getSystemLanguageInfo(String label) {
        LanguageInfo info = new LanguageInfo();
        info.content = label;
        return info;
    }
}
