package com.sellerex.third.login;

/**
 * 第三方登录的回调
 */
public interface OnLoginListener {
}
