/*
 * Holds third-party app ids as public static fields that other classes read directly.
 */
package com.sellerex.third.login;

/**
 * 第三方平台的配置
 */
public class Constants {
	public static String BMOB_APPID = "BMOB_APPID";
	public static String WX_APPID = "WX_APPID";
}
