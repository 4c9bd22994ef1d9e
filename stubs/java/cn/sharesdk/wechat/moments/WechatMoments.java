/*
 * Stand-in for ShareSDK's WechatMoments platform (ShareSDK is not served): only its name, which
 * cn.sharesdk.framework.ShareSDK.getPlatform maps to the platform's client app.
 */
package cn.sharesdk.wechat.moments;

/**
 * Unlike ShareSDK's class, this one is not a Platform and holds only the name.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
