// Plain stand-in for a ShareSDK platform: showUser authorizes at once as a local account of the
// platform and answers onComplete(ACTION_USER_INFOR) on the main thread with the user's keys.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;
import cn.sharesdk.wechat.friends.Wechat;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		String uid = name.toLowerCase() + "-local-user";
		if (name.equals(Wechat.NAME)) {
			res.put("openid", uid);
			res.put("headimgurl", "");
		} else {
			res.put("id", uid);
			res.put("profile_image_url", "");
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this, ACTION_USER_INFOR, res));
	}
}
