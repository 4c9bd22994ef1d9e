/*
 * User record with session, login, organization and profile fields; loginTime is a long, postCount
 * an int, and the rest are strings.
 */
package com.calradex.android.speakout.model;

public class UserInfoEntity {
    public String lastModule;
    public String corp;
    public String proj;
    public String session;
    public String loginIp;
    public String id;
    public String name;
    public String account;
    public long loginTime;
    public int postCount;
    public String lastTime;
    public String postType;
    public String userType;
    public String dept;
    public String device;
    public String nickName;
    public String post;
}
