/*
 * Base for services that, on API 26 and later, run in the foreground: onCreate creates a silent
 * notification channel, builds a notification whose tap opens this app's system settings page, and
 * starts foreground with it, while onDestroy removes it. Subclasses must call super.onCreate for
 * this to happen. The channel id built in createNotificationChannel and the id passed to the
 * notification builder are both the decimal string of the same number, and must stay equal or the
 * notification has no channel to post to. Below API 26 the service runs as a plain background
 * service.
 */
package com.zennolor.mobile.silunews.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.zennolor.mobile.silunews.R;

public abstract class BaseService extends Service {

    private static final String PACKAGE_URL_SCHEME = "package:";  // 方案

    @Override
    public void onCreate() {
        super.onCreate();
        // Before API 26 no channel or foreground notification is set up, so the service is not
        // promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /**设置跳转 intent*/
            Intent notificationIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:" URI with this app's package name, which the details-settings
            // action needs to open this app's page.
            Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
            notificationIntent.setData(uri);
            // FLAG_UPDATE_CURRENT makes a repeat call with an equal intent and request code reuse
            // the existing PendingIntent, updated rather than duplicated.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    1425,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            /**自定义通知的标题内容*/
            String ticker = String.format(
                    getResources().getString(R.string.my_notification_title),
                    getString(R.string.app_name));
            String text = getString(R.string.my_notification_content);
            int icon = R.drawable.jpush_notification_icon;
            long when = 0;//通知产生的时间，会在通知信息里显示
            // The channel has to exist before startForeground posts the notification on it.
            createNotificationChannel(getApplicationContext());
            // The channel id here is "10087", the same string createNotificationChannel returns.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), String.valueOf(10087))
                    .setSmallIcon(icon)
                    .setContentTitle(ticker)
                    .setContentText(text)
                    .setWhen(when)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .build();
            /**设置为前台服务*/
            startForeground(10087, notification);
        }
    }

    /**
     * Creates or refreshes the app's notification channel and returns its id on API 26 and later;
     * below that it returns null.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int notifyId = 10087;
            CharSequence name = "Internal notifications";
            String description = "App内部推送通知等";
            // Default importance, but with sound, vibration and lights disabled below, so
            // notifications appear without any noise.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(String.valueOf(notifyId), name, importance);
            channel.setDescription(description);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            // Public visibility lets the full notification content show on the lock screen.
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return String.valueOf(notifyId);
        }
        return null;
    }

    /**
     * 结束服务
     */
    public void stopService() {
        // stopSelf stops the service no matter how many start requests it received.
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification as well, matching the API 26 condition under which
        // onCreate added it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }
}
