package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for firebase-messaging's FirebaseMessagingService (not served here). The push transport
 * (Google Play services on a phone, the stand-in FCM server in tests) starts the app's service with
 * the MESSAGING_EVENT action and the message as extras, or with NEW_TOKEN and a "token" extra; each
 * intent is handled off the main thread, as the real service does. As with FCM, a message with a
 * notification that arrives while the app is not in the foreground is shown here, on the channel
 * named by the manifest's default_notification_channel_id, and its tap starts the click_action
 * activity with the data payload as extras; onMessageReceived gets the others.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String CHANNEL_META_DATA = "com.google.firebase.messaging.default_notification_channel_id";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            onDeletedMessages();
        } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            if (message.getNotification() != null && !isAppInForeground()) {
                // Only the gcm.notification.click_action key is read here. The real service also
                // reads the shorter gcm.n. keys.
                displayNotification(message, intent.getStringExtra("gcm.notification.click_action"));
            } else {
                onMessageReceived(message);
            }
        }
    }

    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private void displayNotification(RemoteMessage message, String clickAction) {
        Intent tap = clickAction != null ? new Intent(clickAction).setPackage(getPackageName())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        for (Map.Entry<String, String> data : message.getData().entrySet()) {
            tap.putExtra(data.getKey(), data.getValue());
        }
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String channelId = "fcm_fallback_notification_channel";
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString(CHANNEL_META_DATA) != null) {
                channelId = metaData.getString(CHANNEL_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the default channel stays
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the manifest's channel has not been created, this stub creates it and names it by its
        // id. The real service falls back to its own fcm_fallback_notification_channel instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Only the title, the body and the app icon are used. The real service also applies
        // message fields such as icon, color, sound, image and tag.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, (int) SystemClock.uptimeMillis(), tap,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify("FCM-Notification:" + SystemClock.uptimeMillis(), 0, notification);
    }
}
