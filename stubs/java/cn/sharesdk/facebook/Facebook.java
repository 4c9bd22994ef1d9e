/*
 * Stand-in for ShareSDK's Facebook platform (ShareSDK is not served): only its name, which
 * cn.sharesdk.framework.ShareSDK.getPlatform maps to the platform's client app.
 */
package cn.sharesdk.facebook;

/**
 * Unlike ShareSDK's class, this one is not a Platform and holds only the name.
 */
public class Facebook {
    public static final String NAME = "Facebook";
}
