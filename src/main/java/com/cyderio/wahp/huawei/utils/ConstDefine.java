/*
 * Defines the integer codes that tag messages; every code here is distinct, running from 5 to 18
 * with 13 and 15 unassigned.
 */
package com.cyderio.wahp.huawei.utils;

public class ConstDefine {
	  /* =========================handler上的消息标识==============================*/
    /**
     * 账号登陆
     */
    public static final int MSG_THIRD_LOGIN = 8;

    /**
     * 账号登出
     */
    public static final int MSG_THIRD_LOGOUT = 9;

    /**
     * 角色信息
     */
    public static final int MSG_THIRD_ROLEINFO = 10;

    /**
     * 提交实名认证
     */
    public static final int MSG_THIRD_VERIFIED = 11;

    /**
     * 分享交友游戏
     */
    public static final int MSG_SOCIAL_TARGETSHARE = 12;

    /**
     * 定位
     */
    public static final int MSG_LOCATION_REQ = 14;

    /**
     * 打开浏览器
     */
    public static final int MSG_OPEN_BROWSER = 16;

    /**
     * 复制到剪切板
     */
    public static final int MSG_COPY_CLIPBOARD = 17;
    
    /**
     * Highest code in use; give any new message a value not already taken here, since two
     * constants sharing a value cannot be told apart.
     */
    public static final int MSG_START_=18;
    
    public static final int MSG_THIRD_PAY=7;
    
    
    public static final int MSG_SHARE_CONFIG=6;
    
    /**
     * Lowest code in use.
     */
    public static final int MSG_CONFIG_PARTY=5;
}
