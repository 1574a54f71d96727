package com.xc.brain.wxapi;

/**
 * 微信参数, set from Lua through AppActivity.onInitWXInfo before any WeChat call.
 */
public class Constants {
    public static String WX_AppID = "";
    public static String WX_Secret = "";
}
