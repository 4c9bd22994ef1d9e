/*
 * Stand-in for ShareSDK's entry point (ShareSDK is not served): getPlatform knows the platforms
 * this app names and the client app each one shares through; any other name gives null, as in
 * ShareSDK.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, String> CLIENTS = new HashMap<String, String>();

    static {
        CLIENTS.put(Facebook.NAME, "com.facebook.katana");
        CLIENTS.put(Twitter.NAME, "com.twitter.android");
        CLIENTS.put(Wechat.NAME, "com.tencent.mm");
        CLIENTS.put(WechatMoments.NAME, "com.tencent.mm");
        CLIENTS.put(WhatsApp.NAME, "com.whatsapp");
    }

    /**
     * ShareSDK shows its authorization pages over this activity; the stand-in shows none.
     */
    public static void setActivity(Activity activity) {
    }

    public static Platform getPlatform(String name) {
        String client = CLIENTS.get(name);
        if (client == null) {
            return null;
        }
        return new Platform(getContext(), name, client);
    }

    /**
     * The running application, which MobSDK also finds on its own at start-up.
     */
    private static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
