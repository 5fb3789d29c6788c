// Plain stand-in for Tencent's UiError (the local QQ sign-in never fails).
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorDetail;
}
