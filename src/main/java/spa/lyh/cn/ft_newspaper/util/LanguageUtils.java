package spa.lyh.cn.ft_newspaper.util;

import android.content.Context;

public class LanguageUtils {

    /**
     * Gives the context in the in-app language. The language module, which stores a chosen
     * language, is not part of this build, so the app follows the system language and the
     * context is returned as it is.
     */
    public static Context attach(Context context) {
        return context;
    }
}
