/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and forwards
 * refreshed registration tokens to ZalveRexManager. onMessageReceived logs the message and passes
 * it to showNotification, which posts something only when a notification payload is present. The
 * data payload's type and urlWithParams keys pick the activity a tap opens. Each notification gets
 * a random id from 0 to 9999, used as both the PendingIntent request code and the notification id,
 * so separate messages show as separate entries unless their ids collide.
 */
package com.calradex.android.speakout.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.MusicNowingActivity;
import com.calradex.android.speakout.Activity.ScanWebActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.Activity.WebActivity;
import com.calradex.android.speakout.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.Random;

import app.zalverex.ZalveRexManager;
import app.zalverex.ValueHolder;

import app.util.LogUtil;

public class MyFCMService extends FirebaseMessagingService {


    /**
     * Firebase calls this when pending messages were dropped before delivery. Here it only defers
     * to the superclass.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Logs the sender, any data map and any notification body, then always calls showNotification.
     * A data-only message is logged but produces no notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.info("MyFCMService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.info("MyFCMService", "Message data payload: " + remoteMessage.getData());

        }

        RemoteMessage.Notification notification = remoteMessage.getNotification() ;
        // Check if message contains a notification payload.
        if (notification != null) {
            LogUtil.info("MyFCMService", "Message Notification Body: " + notification.getBody());
        }

        showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        // Send the new token to the app server.
        super.onNewToken(token);
        LogUtil.info("MyFCMService", "onNewToken token : "+token);
        // Every refreshed token is handed to ZalveRexManager so the server gets the current one.
        ZalveRexManager.getInstance().sendTokenToServer(this, token);
    }

    /**
     * Builds and posts one notification from the message, and does nothing when getNotification is
     * null. Title, body and the optional image come from the notification payload, and routing
     * comes from the data map.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        Random random = new Random() ;
        // nextInt(10000) yields 0 to 9999, and the same value is reused below for the
        // PendingIntent and for cancel and notify.
        int id = random.nextInt(10000);
        LogUtil.info("MyFCMService", "sendNotification id : "+id);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            String title = notification.getTitle();
            String content = notification.getBody();
            Uri imageUrl = notification.getImageUrl();
            Map<String, String> data = remoteMessage.getData() ;
            // A size of 0 means there is no data payload, which sends the tap to the splash or
            // main screen in the else branch.
            int size = data.size();
            /**
             *    type	fcm消息类型	string
             *                      0	webview页  WebActivity
             *                      1	原生音频播放页  MusicNowingActivity
             *                      2	原生webview页  WebActivity
             *                      3	扫码使用到的浏览器activity  ScanWebActivity
             *    urlWithParams	入口url及参数	string
             */
            Intent intent = null ;
            String urlWithParams = null ;
            // -1 marks type as unset. It stays -1 when the key is missing or empty, which the
            // range check below treats as invalid.
            int type =-1 ;
            if (size > 0) {
                if (!TextUtils.isEmpty(data.get("type"))) {
                    type = Integer.parseInt(data.get("type"));
                }
                if (data.containsKey("urlWithParams")) {
                    urlWithParams = data.get("urlWithParams");
                }
                // If type or urlWithParams is missing or empty, or type is none of 0 to 3, the tap
                // opens SplashActivity when the ValueHolder count is -1 and MainActivity otherwise.
                if (TextUtils.isEmpty(urlWithParams) || type < 0 || type > 3) {
                    //跳转到本地splash or mainActivity
                    if (ValueHolder.getInstance().getCount() == -1) {
                        intent = new Intent(this, SplashActivity.class);
                    } else {
                        intent = new Intent(this, MainActivity.class);
                    }
                    // CLEAR_TOP is added only to these fallback intents. The routed intents below
                    // get no flags.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    LogUtil.info("MyFCMService", "dispatchIntent before link "+urlWithParams);
                    LogUtil.info("MyFCMService", "dispatchIntent after link "+urlWithParams);
                    // Every case passes urlWithParams as the "weburl" extra. For example, type "1"
                    // with urlWithParams "x" opens MusicNowingActivity with weburl "x".
                    switch (type) {
                        case 0://webview页
                            intent = new Intent(this, WebActivity.class);
                            intent.putExtra("weburl", urlWithParams);
                            break;
                        case 1://原生音频播放页
                            intent = new Intent(this, MusicNowingActivity.class);
                            intent.putExtra("weburl", urlWithParams);
                            break;
                        // This is the same target as case 0 and differs only by EXTRA_PARAM1 set
                        // to 1.
                        case 2://原生webview页
                            intent = new Intent(this, WebActivity.class);
                            intent.putExtra("weburl", urlWithParams);
                            intent.putExtra("EXTRA_PARAM1", 1);
                            break;
                        case 3://扫码使用到的浏览器activity
                            intent = new Intent(this, ScanWebActivity.class);
                            intent.putExtra("weburl", urlWithParams);
                            break;
                    }
                }
            } else {
                //跳转到本地splash or mainActivity
                if (ValueHolder.getInstance().getCount() == -1) {
                    // An empty data map takes the same splash-or-main choice as a map with missing
                    // or invalid keys.
                    intent = new Intent(this, SplashActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. FLAG_ONE_SHOT
            // lets the intent fire once, and FLAG_UPDATE_CURRENT replaces the extras of a matching
            // PendingIntent with the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap largeBitmap = null ;
            // Only a non-empty image URL triggers a load. loadImageSync blocks this thread until
            // it returns, and a null bitmap just leaves out the large icon.
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl.toString())) {
                largeBitmap = ImageLoader.getInstance().loadImageSync(imageUrl.toString());
            }
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id comes from a string resource and must match the channel created below
            // on Android 8.0 and later. Auto-cancel removes the entry once it is tapped.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                            .setSmallIcon(R.mipmap.icon_small_logo, 10000)
                            .setColor(Color.parseColor("#00000000"))
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            if (largeBitmap != null) {
                notificationBuilder.setLargeIcon(largeBitmap) ;
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel's id and visible name are the same string. Re-creating an existing
                // channel keeps the settings the user chose, so it runs once for each message.
                NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id),
                        getResources().getString(R.string.default_notification_channel_id),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // cancel removes any notification still showing under the same random id before the
            // new one is posted.
            notificationManager.cancel(id);
            notificationManager.notify(id /* ID of notification */, notificationBuilder.build());
        }
    }
}
