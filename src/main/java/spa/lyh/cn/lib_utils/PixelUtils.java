/*
 * Converts dp to rounded pixels: 10 dp at density 2.625 gives 26.
 */
package spa.lyh.cn.lib_utils;

import android.content.Context;

public class PixelUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
