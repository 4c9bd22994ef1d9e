/*
 * Stand-in for ShareSDK's Twitter platform (ShareSDK is not served): only its name, which
 * cn.sharesdk.framework.ShareSDK.getPlatform maps to the platform's client app.
 */
package cn.sharesdk.twitter;

/**
 * Unlike ShareSDK's class, this one is not a Platform and holds only the name.
 */
public class Twitter {
    public static final String NAME = "Twitter";
}
