/*
 * Runs as a foreground service that keeps an ongoing notification up while dark mode is active.
 * The service does no other work; tapping the notification opens GlobalDarkModeMain with a
 * "disable" extra set to true. On Android O and later, a low-importance notification channel is
 * created first and its id is passed to the builder.
 */
package com.draberio.darkmode.fb;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        System.out.println("from service onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ig);
        // On versions below O the empty channel id is ignored by NotificationCompat.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createChannel();
        }

        Intent notificationIntent = new Intent(this, GlobalDarkModeMain.class);
        notificationIntent.putExtra("disable", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setContentText("Click here to disable dark mode.")
                .setSmallIcon(R.drawable.icon_ig)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();



        // The same fixed id on every start updates one notification instead of stacking new ones.
        startForeground(1001, notification);

        // START_STICKY asks the system to recreate the service after it is killed, so the
        // notification comes back.
        return START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String name = "snap map fake location ";
        // Low importance shows the notification without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel("snap map channel", name, importance);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Without a NotificationManager the channel cannot exist, so the service stops itself.
            // The channel id is still returned to the caller.
            stopSelf();
        }

        // Must match the id passed to the NotificationChannel constructor above.
        return "snap map channel";
    }

    @Override
    public void onDestroy() {
        System.out.println("Service stopped");
    }
}
