// Plain stand-in for Tencent's QQToken: the local QQ account's session.
package com.tencent.connect.auth;

public class QQToken {
}
