/*
 * Stand-in for ShareSDK's WhatsApp platform (ShareSDK is not served): only its name, which
 * cn.sharesdk.framework.ShareSDK.getPlatform maps to the platform's client app.
 */
package cn.sharesdk.whatsapp;

/**
 * Unlike ShareSDK's class, this one is not a Platform and holds only the name.
 */
public class WhatsApp {
    public static final String NAME = "WhatsApp";
}
