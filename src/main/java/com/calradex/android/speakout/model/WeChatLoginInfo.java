/*
 * Plain Serializable record with public fields for the login token, the user's identity and
 * profile values, and unionid, with no logic of its own.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

/**
 * 接收后台返回登录成功的部分数据于此处统一解析
 */
public class WeChatLoginInfo implements Serializable {
    public String token ;   //token
    public String userId ;  //userId
    public String userName ;
    public String email ;
    public String icon ;
    public String sex ;
    public String unionid ;
}
