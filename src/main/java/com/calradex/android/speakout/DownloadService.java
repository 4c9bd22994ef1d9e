/*
 * Background service that, whenever the system creates it, asks ZalveRexManager to check for an
 * HTML zip update. START_STICKY asks Android to recreate the service if its process is killed.
 */
package com.calradex.android.speakout;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.zalverex.ZalveRexManager;

public class DownloadService extends Service {

    DownloadBinder downloadBinder = new DownloadBinder();

    public class DownloadBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs in onCreate, so it happens once per service instance, not on every
        // startService call.
        ZalveRexManager.getInstance().checkHtmlZipUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
