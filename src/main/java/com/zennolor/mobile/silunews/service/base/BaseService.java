/*
 * An abstract service base that, on API 26 and later, creates a silent notification channel and
 * runs the service in the foreground. Its notification opens this app's system details settings
 * page when tapped. On older versions onCreate and stopService add nothing beyond the superclass
 * behaviour. Subclasses get the foreground setup by calling super.onCreate.
 */
package com.zennolor.mobile.silunews.service.base;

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
    /**
     * This prefix turns the package name into the URI that the app details settings screen
     * expects.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Serves both as the channel id, as its decimal string, and as the id of the foreground
     * notification.
     */
    public static final int CHANNEL_ID = 10086;
    public static final String CHANNEL_NAME = "jrlm";
    public static final String CHANNEL_DES = "jrlm~";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            // FLAG_UPDATE_CURRENT reuses any PendingIntent with the same request code and updates
            // its data.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1425, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Inserts the app name into the title template resource.
            String title = String.format(getResources().getString(R.string.my_notification_title), getString(R.string.app_name));

            // On API 26 and later a notification must name an existing channel, so the channel is
            // created before the builder uses it.
            createNotificationChannel(getApplicationContext());

            // 需要增加通知, 把Service设置为前台服务
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), String.valueOf(CHANNEL_ID))
                    .setContentTitle(title)
                    .setContentText(getString(R.string.my_notification_content))
                    .setWhen(0)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .build();
            // Promotes the service to the foreground with CHANNEL_ID as the notification id.
            startForeground(CHANNEL_ID, notification);
        }
    }

    /**
     * Returns the channel id string on API 26 and later and null below, because channels exist
     * only from API 26.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(CHANNEL_ID), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(CHANNEL_DES);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            // The channel is made silent, without vibration or lights, at default importance.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            return String.valueOf(CHANNEL_ID);
        } else {
            return null;
        }
    }

    /**
     * Removes the foreground notification and then stops the service. Below API 26 the call does
     * nothing.
     */
    public void stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
    }
}
