/*
 * A background Service that streams audio from a URL through one PLMediaPlayer, reports playback
 * state to the rest of the app by broadcasts, and keeps an ongoing custom notification in step.
 * Bound clients get the instance through LocalBinder and call play, startFromProgress,
 * seekToProgress, pausePlayback or resumePlayback. The player's prepared, buffering, seek,
 * completion and error callbacks turn into numeric status broadcasts. The preparing, prepared and
 * seekCompleted flags, shared across these callbacks, decide which status a buffering update
 * reports. A HandlerThread-backed ServiceHandler polls the position once a second and rebuilds the
 * notification, while receivers turn headset, screen-off, notification-close and lock-video events
 * into actions.
 */
package com.calradex.android.speakout;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.calradex.android.speakout.Activity.LockScreenActivity;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.model.SongEntity;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.zalverex.ValueHolder;
import app.zalverex.DataManager;

import app.util.CommonPrefs;
import app.util.ToastUtils;
import app.util.LogUtil;

import com.bumptech.glide.request.target.NotificationTarget;

/**
 * Implements all five player listener interfaces, and onCreate registers this instance for each of
 * them, so every player callback arrives in the methods below.
 */
public class MyMusicService extends Service implements PLOnCompletionListener, PLOnPreparedListener, PLOnSeekCompleteListener, PLOnBufferingUpdateListener, PLOnErrorListener {

    private static final String TAG = "MyMusicService";
    /**
     * Created once in onCreate and reused; each play call gives it a new data source and prepares
     * it asynchronously.
     */
    public PLMediaPlayer mediaPlayer;
    public SongEntity currentSong;
    private NotificationManager notificationManager;
    /**
     * Replaced with a fresh view by every updateNotification; showNotification reads it, so it
     * must be set before that runs.
     */
    private RemoteViews notificationView;
    private HandlerThread handlerThread;
    private ServiceHandler serviceHandler;
    private AudioManager audioManager;
    /**
     * Gets no posts in this class; onDestroy clears its queue.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set true by onCompletion and false by play and startFromProgress; isActive and
     * onBufferingUpdate read it.
     */
    private boolean completed;
    private String currentUrl;
    /**
     * Set by the notification close receiver; updateNotification consumes it, dropping exactly one
     * rebuild.
     */
    private boolean skipNextNotification;
    /**
     * The logo last handed to Glide; updateNotification shows the launcher placeholder when the
     * song's logo differs from it.
     */
    String notifiedLogo;

    private NotificationTarget albumTarget;
    NotificationChannel defaultChannel = null;
    /**
     * Cached from the player by each position poll, so onCompletion and stopPlayback use the last
     * duration seen, and 0 before any poll.
     */
    private long duration;

    /**
     * Time of the last accepted play or startFromProgress call; both share it, so a call to either
     * within 1020 ms of the last accepted one is ignored.
     */
    private long lastCommandTime;
    private boolean resumeAfterInterruption;
    /**
     * Start position as a fraction of the duration, because startPlayback multiplies it by
     * getDuration(); it is reset to 0 once applied.
     */
    private float progress;

    /**
     * True from a load, seek, completion or error until resumePlayback or stopPlayback clears it;
     * buffering updates are reported only while it is true.
     */
    private boolean preparing = false;
    private boolean prepared = false;
    private boolean seekCompleted = false;
    private boolean fromProgress;
    List<String> updateTitleSentences = new ArrayList<>();

    /**
     * Only AUDIOFOCUS_GAIN counts as regaining focus; every other change, while audio is playing,
     * sets resumeAfterInterruption and broadcasts an interruption. A later gain broadcasts resume
     * only if that flag was set. Pausing and resuming are left to whatever receives these
     * broadcasts.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtil.info(TAG, "onAudioFocusChange focusChange " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (resumeAfterInterruption) {
                                sendActionBroadcast("com.voice.book.resume");
                                resumeAfterInterruption = false;
                            }
                            break;
                        default:
                            if (isPlaying()) {
                                resumeAfterInterruption = true;
                                sendActionBroadcast("com.voice.book.interruption");
                            }
                            break;
                    }
                }
            };

    /**
     * Clients in the same process cast the result to LocalBinder and call getService() to reach
     * this instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * While the player is loading or seeking and the song has not finished, each update sends
     * status 1. The first update after onSeekComplete instead clears seekCompleted, marks the
     * player prepared and sends status 2, so later updates send no status. The raw percentage is
     * broadcast on every update while preparing.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (preparing) {
            LogUtil.info(TAG, "onBufferingUpdate-->" + percent);
            LogUtil.info(TAG, "onBufferingUpdate isPrepard -->" + prepared);
            LogUtil.info(TAG, "onBufferingUpdate isComplete -->" + isCompleted());
            if (!prepared && !isCompleted()) {
                if (!seekCompleted) {
                    sendStatusChange(1);
                } else {
                    seekCompleted = false;
                    prepared = true;
                    sendStatusChange(2);
                }
            }
            sendBufferUpdate(percent);
        }
    }

    /**
     * Reports the position as the full cached duration at 100 percent, so listeners end at the
     * bar's end. preparing is set again, but because completed is now true, buffering updates send
     * only percentages and no status until the next play.
     */
    @Override
    public void onCompletion() {
        LogUtil.info(TAG, "onCompletion-->");
        sendSeekChange(duration, duration, 100);
        sendStatusChange(6);
        sendPlayBarBroadcast(6);
        postSongUpdate(currentSong);
        setCompleted(true);
        prepared = false;
        preparing = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 the service must enter the foreground with a notification soon after start,
        // so a blank one with id 1009 on its own channel is posted. It is separate from player
        // notification 1999 on the "default" channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("book009", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(getApplicationContext(), "book009").build();
            startForeground(1009, notification);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerHeadsetReceiver();
        registerScreenOffReceiver();
        registerNotifyCancelReceiver();
        registerLockVideoReceiver();
        // Position polling and notification rebuilds run on this background looper, not the main
        // thread.
        handlerThread = new HandlerThread("MusicPlayerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        serviceHandler = new ServiceHandler(this, handlerThread.getLooper());
        mediaPlayer = new PLMediaPlayer(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registration of each receiver; headsetReceiver was registered under two
        // filters, and one call drops both.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(notifyCancelReceiver);
        unregisterReceiver(lockVideoReceiver);
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        // Ends the polling thread; its queued messages are dropped with it.
        handlerThread.quit();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * Resets the same flags as completion, so later buffering updates report status 1 again until
     * a seek completes.
     */
    @Override
    public boolean onError(int errorCode) {
        LogUtil.info(TAG, "onError-->" + errorCode);
        sendStatusChange(6);
        prepared = false;
        preparing = true;
        seekCompleted = false;
        return false;
    }

    /**
     * Runs once prepareAsync finishes: playback starts (seeking first if a start fraction is set),
     * polling begins, and the duration and status 2 are broadcast.
     */
    @Override
    public void onPrepared(int preparedTime) {
        LogUtil.info(TAG, "onPrepared-->" + preparedTime);
        prepared = true;
        startPlayback();
        scheduleProgressUpdates();
        sendDuration(mediaPlayer.getDuration());
        sendStatusChange(2);
    }

    /**
     * The seekCompleted flag set here is consumed by the next onBufferingUpdate, which then marks
     * the player prepared.
     */
    @Override
    public void onSeekComplete() {
        LogUtil.info(TAG, "onSeekComplete-->");
        seekCompleted = true;
        scheduleProgressUpdates();
        sendDuration(mediaPlayer.getDuration());
        sendStatusChange(2);
    }

    /**
     * Intents with the frommediabutton extra arrive through a WakefulBroadcastReceiver, whose wake
     * lock is released here after handling. START_NOT_STICKY means the system does not recreate
     * the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        LogUtil.info(TAG, "Got new intent " + intent + ", startId = " + startId);
        if (intent != null)
            handleCommandIntent(intent);

        if (intent != null && intent.getBooleanExtra("frommediabutton", false))
            WakefulBroadcastReceiver.completeWakefulIntent(intent);

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public MyMusicService getService() {
            return MyMusicService.this;
        }
    }

    public LocalBinder binder = new LocalBinder();

    /**
     * Built while the service object is constructed on the main thread, so posted runnables run on
     * the main looper; handleMessage is empty because only post and postDelayed use it.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };

    /**
     * Runs on handlerThread's looper and reaches the service through a WeakReference, dropping any
     * message that arrives after the service has been collected.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<MyMusicService> serviceRef;

        public ServiceHandler(final MyMusicService service, final Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(android.os.Message message) {
            MyMusicService service = serviceRef.get();
            if (service == null) {
                return;
            }

            switch (message.what) {
                // refresh the notification for the song in message.obj
                case 1001:
                    SongEntity song = (SongEntity) message.obj;
                    service.updateNotification(song);
                    break;
                // broadcast the current playback position
                case 1002: {
                    PLMediaPlayer mp = service.getMediaPlayer();
                    if (mp == null || service.getHandler() == null) return;
                    long time = mp.getCurrentPosition();
                    long duration = mp.getDuration();
                    // With position 30000 and duration 120000, progress = 0.25 × 100 = 25. A
                    // non-positive duration, as before preparation, sends nothing and leaves the
                    // cached duration unchanged.
                    int progress = 0;
                    if (duration > 0) {
                        service.setDuration(duration);
                        progress = (int) (((double) time / (double) duration) * 100);
                        service.sendSeekChange(time, duration, progress);
                    }
                    break;
                }
                // polls the position once a second
                case 1003: {
                    PLMediaPlayer mp = service.getMediaPlayer();
                    if (mp == null || service.getHandler() == null) return;
                    // The poll re-posts itself whether or not audio is playing; only
                    // cancelProgressUpdates ends the cycle. Removing pending copies first keeps
                    // just one 1003 in the queue.
                    if (mp.isPlaying()) {
                        service.getHandler().sendEmptyMessage(1002);
                    }
                    service.getHandler().removeMessages(1003);
                    service.getHandler().sendEmptyMessageDelayed(1003, 1000);
                    break;
                }
            }
        }
    }

    /**
     * Both wired plugs and Bluetooth headset connections send the same head.set_connected
     * broadcast; disconnections send nothing.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Reads the adapter's current headset-profile state rather than the intent's
                // extras, so any change while a headset is connected counts as a connection.
                int headSetType = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                if (BluetoothProfile.STATE_CONNECTED == headSetType)
                    onHeadsetConnected();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    LogUtil.info(TAG, "HEADSET_PLUG : " + intent.getIntExtra("state", 0));
                    // A state extra of 1 marks a plug-in; 0 and a missing extra are ignored.
                    if (intent.getIntExtra("state", 0) == 1) {
                        onHeadsetConnected();
                    }
                }
            }
        }
    };

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the lock-screen activity with the current song only while audio is playing;
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtil.info(TAG, "lockScreenReceiver ACTION_SCREEN_OFF -->, isMusicPlaying : " + isPlaying());
                if (isPlaying()) {

                    Intent lockIntent = new Intent(MyMusicService.this, LockScreenActivity.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_BEAN", getCurrentSong());
                    lockIntent.putExtras(bundle);
                    startActivity(lockIntent);
                }
            }
        }
    };

    private BroadcastReceiver notifyCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.voice.book.NOTIFYCANCEL_BC".equals(intent.getAction())) {
                // Pauses playback, removes the player notification, and makes the next
                // updateNotification call return without posting. Clearing notifiedLogo shows the
                // placeholder again on the next notification while the album art loads.
                sendActionBroadcast("com.voice.book..pause");
                notificationManager.cancel(1999);
                skipNextNotification = true;
                notifiedLogo = null;
            }
        }
    };

    private BroadcastReceiver lockVideoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Pauses playback directly rather than broadcasting, and only if something is playing.
            if ("com.voice.book.LOCK_VIDEO_PLAY".equals(action)) {
                if (isPlaying()) {
                    pausePlayback();
                }
            }
        }
    };

    /**
     * The player starts before the seek, so with a fraction of 0.5 and a duration of 600000 it
     * starts and then jumps to 300000. The fraction is reset so that a later start begins where
     * the player already is.
     */
    private void startPlayback() {
        LogUtil.debug(TAG, "mProgress : " + progress);
        if (progress > 0) {
            mediaPlayer.start();
            mediaPlayer.seekTo((long) (progress * mediaPlayer.getDuration()));
            progress = 0;
        } else {
            mediaPlayer.start();
        }
        CommonPrefs.getInstance().setPlaybarShown(true);
        DataManager.getInstance().setNetworkReady(false);
        postSongUpdate(currentSong);
        sendLockScreenBroadcast(currentSong);
        sendPlayBarBroadcast(2);
    }

    private void registerNotifyCancelReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.voice.book.NOTIFYCANCEL_BC");
        // On API 33 and above, these app-internal actions are registered as not exported, so only
        // broadcasts from this app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notifyCancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notifyCancelReceiver, filter);
        }
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered twice with separate filters; both deliver to the same onReceive.
        registerReceiver(headsetReceiver, filter);
        filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, filter);
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    private void registerLockVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.voice.book.LOCK_VIDEO_PLAY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lockVideoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lockVideoReceiver, filter);
        }
    }

    @SuppressLint("NewApi")
    private void showNotification(final SongEntity song) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
        Intent tapIntent;
        // A count of -1 in ValueHolder sends a tap to SplashActivity; any other value sends it to
        // MainActivity.
        if (ValueHolder.getInstance().getCount() == -1) {
            tapIntent = new Intent(this, SplashActivity.class);
        } else {
            tapIntent = new Intent(this, MainActivity.class);
        }
        PendingIntent tapPendingIntent = PendingIntent.getActivity(this, 5, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.notice, tapPendingIntent);

        Intent intent = new Intent();
        intent.setAction("com.voice.book.NOTIFYCANCEL_BC");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.widget_close, pendingIntent);

        if (isPlaying()) {
            intent = new Intent();
            intent.setAction("com.voice.book..pause");
            pendingIntent = PendingIntent.getBroadcast(this, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.play_pause_iv, pendingIntent);
        } else {
            intent = new Intent();
            intent.setAction("com.voice.book.play");
            pendingIntent = PendingIntent.getBroadcast(this, 6, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.play_pause_iv, pendingIntent);
        }
        intent = new Intent();
        intent.setAction("com.voice.book.next");
        pendingIntent = PendingIntent.getBroadcast(this, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.widget_next, pendingIntent);

        builder.setSmallIcon(R.mipmap.icon_small_logo);
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        builder.setLargeIcon(largeIcon);

        // The "default" channel the builder uses is created once, with no sound and a zero
        // vibration pattern, so rebuilds each second stay silent.
        if (defaultChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            defaultChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setVibrationPattern(new long[]{0});
            defaultChannel.setSound(null, null);
            notificationManager.createNotificationChannel(defaultChannel);
        }
        final Notification notification = builder.build();
        // The same custom view serves as both the collapsed and the expanded layout.
        // FLAG_ONGOING_EVENT keeps the user from swiping it away, leaving the close button as the
        // way to remove it.
        notification.bigContentView = notification.contentView = notificationView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.ic_launcher;
        notification.vibrate = new long[]{0};
        notification.sound = null;
        // Id 1999 is shared with the close receiver's cancel and with the Glide target, so each
        // rebuild replaces the same notification.
        notificationManager.notify(1999, notification);
        // Album art is loaded into every fresh view, since a new RemoteViews holds no bitmap.
        // The load runs on uiHandler's looper and updates notification 1999 when it finishes.
        if (song.logo != null) {
            albumTarget = new NotificationTarget(MyMusicService.this, notificationView, R.id.widget_album, notification, 1999);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(MyMusicService.this).load(song.logo).asBitmap().into(albumTarget);
                    notifiedLogo = song.logo;
                }
            });

        }
    }

    /**
     * Unlike play, this sets only preparing and leaves prepared, seekCompleted and audio focus as
     * they are. A data source error sends status 6 at once.
     */
    public void playUrl(String url) {
        try {
            LogUtil.info(TAG, "playWithUrl--->" + url);
            preparing = true;
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            sendStatusChange(6);
        }
    }

    public void sendBufferUpdate(int progress) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.buffer.update");
        intent.putExtra("EXTRA_PARAM1", progress);
        sendBroadcast(intent);
    }

    public void sendLockScreenBroadcast(SongEntity song) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.LOCK_SCREEN_BC");
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PARAM1", song);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Queues a 1001 message, so updateNotification runs later on the background thread, in order
     * with other queued work.
     */
    public void postSongUpdate(SongEntity song) {
        final android.os.Message statusMsg = new android.os.Message();
        statusMsg.obj = song;
        statusMsg.what = 1001;
        serviceHandler.sendMessage(statusMsg);
    }

    public void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    public void sendStatusChange(int status) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.status.change");
        intent.putExtra("EXTRA_PARAM1", status);
        sendBroadcast(intent);
    }

    public void sendPlayBarBroadcast(int state) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.PLAYBARVIEW_BC");
        intent.putExtra("EXTRA_BEAN", state);
        sendBroadcast(intent);
    }

    public void sendSeekChange(long value, long maxValue, int seekProgress) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.seek.change");
        intent.putExtra("EXTRA_PARAM1", value);
        intent.putExtra("EXTRA_PARAM2", maxValue);
        intent.putExtra("EXTRA_PARAM3", seekProgress);
        sendBroadcast(intent);
    }

    public void sendDuration(long duration) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.duration");
        intent.putExtra("EXTRA_PARAM1", duration);
        sendBroadcast(intent);
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCurrentSong(SongEntity song) {
        this.currentSong = song;
        LogUtil.info(TAG, "setMusicMessage-->");
    }

    /**
     * Runs on the background thread. A pending skip swallows exactly one rebuild, and a null song
     * posts nothing.
     */
    public void updateNotification(SongEntity songEntity) {
        if (skipNextNotification) {
            skipNextNotification = false;
            return;
        }
        if (songEntity != null) {
            notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
            // While DataManager reports loading, the title uses the _zh fields; otherwise it uses
            // the plain ones.
            if (!DataManager.getInstance().isLoading())
                notificationView.setTextViewText(R.id.widget_title, songEntity.albumName + " - " + songEntity.title);
            else
                notificationView.setTextViewText(R.id.widget_title, songEntity.albumName_zh + " - " + songEntity.title_zh);
            if (isPlaying())
                notificationView.setImageViewResource(R.id.play_pause_iv, R.mipmap.pause_circle_black);
            else
                notificationView.setImageViewResource(R.id.play_pause_iv, R.mipmap.play_circle_black);
            if (songEntity.logo != notifiedLogo) {
                notificationView.setImageViewResource(R.id.widget_album, R.mipmap.ic_launcher);
            }
            showNotification(songEntity);
        }

    }

    /**
     * Calls within 1020 ms of the last accepted play or startFromProgress are only logged: a play
     * at 5000 ms followed by this at 5800 ms is 800 ms apart and ignored. Status 0 goes out at
     * once, and loading is posted to the main looper. Because the fraction is stored before
     * prepareAsync, onPrepared seeks to it when playback starts.
     */
    public void startFromProgress(final float startProgress) {
        if (mediaPlayer == null)
            return;
        LogUtil.info(TAG, "startFromProgress--->" + startProgress);
        if (System.currentTimeMillis() - lastCommandTime > 1020L) {
            setCompleted(false);
            lastCommandTime = System.currentTimeMillis();
            if (currentSong == null) {
                ToastUtils.showShortToast("獲取播放信息失敗");
                return;
            }
            sendStatusChange(0);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        preparing = true;
                        prepared = false;
                        seekCompleted = false;
                        fromProgress = true;
                        requestAudioFocus();
                        mediaPlayer.setDataSource(currentSong.url);
                        progress = startProgress;
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A source the player cannot take ends the loading state as a player error does.
                        sendStatusChange(6);
                    }
                }
            }, 0);
        } else {
            LogUtil.info(TAG, "startFromProgress click toFast--->");
        }
    }

    /**
     * Acts only while audio is playing, so a paused player is not stopped. Listeners are told the
     * position is 0 of the cached duration.
     */
    public void stopPlayback() {
        LogUtil.info(TAG, "stop--->" + currentSong);
        if (mediaPlayer.isPlaying() && mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                preparing = false;
                seekCompleted = false;
                cancelProgressUpdates();
                sendSeekChange(0, getDuration(), 0);
                sendPlayBarBroadcast(4);
                postSongUpdate(currentSong);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.info(TAG, "stop exception : " + e);
            }
        }
    }

    /**
     * Polling stops even when nothing was playing. The play-bar and notification updates need a
     * current song, so they are skipped without one.
     */
    public void pausePlayback() {
        LogUtil.info(TAG, "Pause--->");
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        cancelProgressUpdates();
        if (currentSong != null) {
            sendPlayBarBroadcast(3);
            postSongUpdate(currentSong);
        }

    }

    /**
     * Assumes the player already holds a prepared source, because start is called without
     * preparing. Clearing preparing silences buffering reports until the next load or seek.
     */
    public void resumePlayback() {
        LogUtil.info(TAG, "Resume--->");
        preparing = false;
        if (mediaPlayer != null) {
            requestAudioFocus();
            mediaPlayer.start();
            CommonPrefs.getInstance().setPlaybarShown(true);
            DataManager.getInstance().setNetworkReady(false);
        }
        scheduleProgressUpdates();
        sendStatusChange(2);
        sendPlayBarBroadcast(2);
        postSongUpdate(currentSong);
    }

    public SongEntity getCurrentSong() {
        return currentSong;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public long getDuration() {
        return duration;
    }

    public PLMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public ServiceHandler getHandler() {
        return serviceHandler;
    }

    /**
     * Removing before sending keeps a single polling cycle, and the first poll runs immediately
     * instead of after a one-second delay.
     */
    private void scheduleProgressUpdates() {
        serviceHandler.removeMessages(1003);
        serviceHandler.sendEmptyMessage(1003);
    }

    private void cancelProgressUpdates() {
        serviceHandler.removeMessages(1003);
    }

    /**
     * AudioManager is fetched once and cached. Focus is requested for the music stream with a full
     * gain, which drives focusListener.
     */
    public void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void onHeadsetConnected() {
        sendActionBroadcast("com.voice.book.head.set_connected");
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * A song is loaded and has not played to its end (playing, paused or still preparing).
     */
    public boolean isActive() {
        return currentSong != null && !completed;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * completed is cleared before the debounce check, so even a rejected call resets it. The start
     * fraction comes from the song's own progress, so onPrepared resumes where that value points.
     */
    public void play() {
        LogUtil.info(TAG, "play--->" + currentSong);

        setCompleted(false);
        if (System.currentTimeMillis() - lastCommandTime > 1020L) {
            lastCommandTime = System.currentTimeMillis();
            if (currentSong == null) {
                ToastUtils.showShortToast("獲取播放信息失敗");
                return;
            }
            sendStatusChange(0);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        preparing = true;
                        prepared = false;
                        seekCompleted = false;
                        progress = currentSong.progress;
                        requestAudioFocus();
                        mediaPlayer.setDataSource(currentSong.url);
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A source the player cannot take ends the loading state as a player error does.
                        sendStatusChange(6);
                    }
                }
            }, 0);
        } else {
            LogUtil.info(TAG, "play click toFast--->");
        }
    }

    /**
     * Only intents with the command action carry a command; any other action yields null, matches
     * no branch and does nothing. Each known command is turned into an app broadcast rather than
     * acting on the player here.
     */
    private void handleCommandIntent(Intent intent) {
        final String action = intent.getAction();
        final String command = "com.naman14.timber.musicservicecommand".equals(action) ? intent
                .getStringExtra("command") : null;
        final boolean noisy = "com.naman14.timber.musicservicecommand".equals(action) ? intent.getBooleanExtra("NOISY", false) : false;

        LogUtil.info(TAG, "handleCommandIntent: action = " + action + ", command = "
                + command);
        if ("next".equals(command)) {
            sendActionBroadcast("com.voice.book.next");
        } else if ("previous".equals(command)) {
            sendActionBroadcast("com.voice.book.previous");
        } else if ("togglepause".equals(command)) {
            // Toggles by the player's current state: pause while playing, resume otherwise.
            if (isPlaying()) {
                sendActionBroadcast("com.voice.book..pause");
            } else {
                sendActionBroadcast("com.voice.book.resume");
            }
        } else if ("resume".equals(command)) {
            sendActionBroadcast("com.voice.book.resume");
        } else if ("pause".equals(command)) {
            // A pause flagged NOISY goes out as a separate noisy action, apart from an ordinary
            // interruption.
            if (noisy) {
                sendActionBroadcast("com.voice.book.noisy");
            } else {
                sendActionBroadcast("com.voice.book.interruption");
            }
        } else if ("play".equals(command)) {
            sendActionBroadcast("com.voice.book.play");
        } else if ("stop".equals(command)) {
            sendActionBroadcast("com.voice.book.stop");
        }
    }

    /**
     * A fraction of 0.4 with a duration of 250000 seeks to 100000. Resetting the flags makes
     * buffering updates send status 1 until onSeekComplete and the next buffering update mark the
     * player prepared.
     */
    public void seekToProgress(float progress) {
        if (mediaPlayer != null) {
            prepared = false;
            preparing = true;
            seekCompleted = false;
            this.progress = progress;
            this.mediaPlayer.seekTo((long) (mediaPlayer.getDuration() * progress));
            LogUtil.info(TAG, "setPlayerProgress : " + progress * mediaPlayer.getDuration());
            sendStatusChange(1);
        }
    }

    /**
     * Speed changes apply only on API 23 and above; below that the call does nothing, and player
     * exceptions are logged instead of thrown.
     */
    public void setPlaySpeed(float speed) {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaySpeed(speed);
            } catch (Exception e) {
                LogUtil.error(TAG, "playWithRate Exception e: " + e);
            }
        }

    }
}
