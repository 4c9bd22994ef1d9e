/*
 * Pairs an int status with the ShareSDK Platform of a login.
 */
package com.calradex.android.speakout.model;

import cn.sharesdk.framework.Platform;

public class LoginResult {
    public int status;
    public Platform platform;
}
