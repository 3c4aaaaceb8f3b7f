// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): posts one plain "new messages" notification, cleared when the app's screen resumes.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Keeps one app-wide instance that counts new messages and reposts a single notification under a
 * fixed id with the running count; cancel zeroes the count and removes it. Posting is skipped when
 * background notifications are turned off.
 */
public class EMNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "easemob_messages";
    private static EMNotifier instance;

    private final Context context;
    private int newMsgCount;

    private EMNotifier(Context context) {
        this.context = context;
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void notifyOnNewMsg() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (!options.showNotificationInBackground) {
            return;
        }
        newMsgCount++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(newMsgCount + "条新消息")
                .setAutoCancel(true);
        if (options.notifyBySoundAndVibrate) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    synchronized void cancel() {
        newMsgCount = 0;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }
}
