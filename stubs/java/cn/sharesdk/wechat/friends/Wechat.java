/*
 * Stand-in for ShareSDK's Wechat platform (ShareSDK is not served): only its name, which
 * cn.sharesdk.framework.ShareSDK.getPlatform maps to the platform's client app.
 */
package cn.sharesdk.wechat.friends;

/**
 * Unlike ShareSDK's class, this one is not a Platform and holds only the name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
