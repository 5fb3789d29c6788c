// Plain stand-in for a ShareSDK platform: showUser authorizes at once as a local account of the
// platform and answers onComplete(ACTION_USER_INFOR) on the main thread with the user's keys;
// share answers onComplete(ACTION_SHARE) on the main thread with the shared params as res, and keeps
// them in lastShared (the callers drop res; tests read what was shared there).
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;
import cn.sharesdk.wechat.friends.Wechat;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;
	public static HashMap<String, Object> lastShared;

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

	public void share(ShareParams params) {
		HashMap<String, Object> res = lastShared = new HashMap<String, Object>(params.params);
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this, ACTION_SHARE, res));
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}
	}
}
