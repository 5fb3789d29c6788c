// Plain stand-in for Tencent's QQ sign-in: login authorizes at once as a local QQ account and
// answers on the main thread with its token and openid.
package com.tencent.tauth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void logout(Context context) {
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Map<String, String> res = new HashMap<String, String>();
		res.put("access_token", "qq-local-token");
		res.put("expires_in", "7776000");
		res.put("openid", "qq-local-user");
		JSONObject json = new JSONObject(res);
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
