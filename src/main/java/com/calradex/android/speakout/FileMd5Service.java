/*
 * Background service that, whenever the system creates it, asks ZalveRexManager to fetch the file
 * MD5 list. START_STICKY asks Android to recreate the service if its process is killed.
 */
package com.calradex.android.speakout;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.zalverex.ZalveRexManager;

public class FileMd5Service extends Service {

    FileMd5Binder fileMd5Binder = new FileMd5Binder();

    public class FileMd5Binder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FileMd5Binder();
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
        ZalveRexManager.getInstance().fetchFileMd5List();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
