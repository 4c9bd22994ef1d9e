package com.calradex.android.speakout;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.util.LogUtil;

/**
 * 重启App用的服务
 *
 */

public class RestartService extends Service {

    private Handler handler = new Handler();
    private String packageName;
    private static long RESTART_DELAY = 1500;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Expects a "packageName" extra. After RESTART_DELAY (1500 ms) it launches that package's
     * launcher activity through the handler, then stops itself. A restart by the system after the
     * process was killed brings no intent; the app's own package is launched then.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        packageName = intent != null ? intent.getStringExtra("packageName") : getPackageName();
        LogUtil.debug("RestartService", "onStartCommand packageName: " + packageName);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launcherIntent);
                stopSelf();
            }
        }, RESTART_DELAY);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public ComponentName startService(Intent service) {
        LogUtil.debug("RestartService", "startService packageName:");
        return super.startService(service);
    }
}
