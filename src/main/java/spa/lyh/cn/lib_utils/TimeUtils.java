/*
 * Formats an epoch-millisecond time relative to now: Chinese text when the default locale's
 * language is zh, English otherwise.
 */
package spa.lyh.cn.lib_utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Publish times (epoch ms) as "just now", "n minutes/hours ago", then a date. */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The Context is unused; this only delegates.
     */
    public static String getShowTime(Context context, long time) {
        return getShowTime(time);
    }

    public static String getShowTime(long time) {
        long diff = System.currentTimeMillis() - time;
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        if (diff < MINUTE) {
            return chinese ? "刚刚" : "just now";
        } else if (diff < HOUR) {
            return diff / MINUTE + (chinese ? "分钟前" : " min ago");
        } else if (diff < DAY) {
            return diff / HOUR + (chinese ? "小时前" : " h ago");
        }
        // From one day old, this year's dates show month, day and time, older ones year-month-day;
        // a future time gives a negative diff and reads as just now.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
