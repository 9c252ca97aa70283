/*
 * Reads and writes string and boolean settings in one private SharedPreferences file that every
 * call opens by name.
 */
package spa.lyh.cn.lib_utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's private preferences file. */
public class SPUtils {
    /**
     * Every method uses this one file, so all keys share one namespace.
     */
    private static final String FILE = "spa_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // apply saves in the background, but getBoolean sees the new value at once.
        sp(context).edit().putBoolean(key, value).apply();
    }
}
