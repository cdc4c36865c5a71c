/*
 * Posts the morning reminder when its alarm fires, and holds showReminder, which the evening
 * receiver also calls. showReminder makes sure the channel exists, wraps an intent that opens
 * MainActivity, and posts a notification under the caller's id.
 */
package com.zenratia.electricdrum.pad.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenratia.electricdrum.pad.MainActivity;
import com.zenratia.electricdrum.pad.R;

/**
 * Daily 10:00 reminder to play the drum pad.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * Both reminders post on this one channel.
     */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        showReminder(context, 1, "Good morning!", "Start your day with a beat on the drum pad.");
    }

    /**
     * Posts a reminder notification that opens MainActivity when tapped.
     */
    static void showReminder(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id does not add a
        // second channel, so this runs on every reminder.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, MainActivity.class);
        // The notification id doubles as the request code, so morning and evening keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT reuses an existing one for that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped and MainActivity opens.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
