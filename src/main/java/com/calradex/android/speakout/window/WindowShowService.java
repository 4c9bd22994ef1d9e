/*
 * Service that shows the floating windows each time it is started and removes them when it is
 * destroyed, broadcasting a window_broad_cast intent when overlay permission is missing.
 */
package com.calradex.android.speakout.window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WindowShowService extends Service implements FloatingWindowManager.OverlayCallback {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FloatingWindowManager.getInstance().removeWindows();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts add no second icon, because addWindows returns early while windows
        // exist.
        FloatingWindowManager.getInstance().show(this, this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onOverlayUnavailable() {
        sendBroadcast(new Intent("window_broad_cast"));
    }
}
