// Plain stand-in for Tencent's UserInfo: the local QQ account's profile, with no avatar, answered
// on the main thread.
package com.tencent.connect;

import java.util.Collections;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject json = new JSONObject(Collections.singletonMap("figureurl_qq_2", ""));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
	}
}
