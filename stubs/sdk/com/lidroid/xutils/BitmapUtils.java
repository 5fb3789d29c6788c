// Replacement for xUtils 2's BitmapUtils, written for this app: display() shows the loading image,
// loads an http(s) URL or a local file on its own thread, and on the main thread sets the picture,
// or the failed image when it can't be had.
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class BitmapUtils {
	/** The URL each view was last given, so that a list row reused for another picture keeps it. */
	private static final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();
	private int loading, failed;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loading = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failed = resId;
	}

	public void display(ImageView view, String url) {
		view.setImageResource(loading);
		shown.put(view, url);
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Bitmap bitmap = load(url);
			main.post(() -> {
				if (shown.get(view) != url)
					return;
				if (bitmap != null)
					view.setImageBitmap(bitmap);
				else
					view.setImageResource(failed);
			});
		}).start();
	}

	private static Bitmap load(String url) {
		try {
			if (!url.matches("https?://.*"))
				return BitmapFactory.decodeFile(url);
			HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.escape(url)).openConnection();
			if (c.getResponseCode() >= 300)
				return null;
			InputStream in = c.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) { // an I/O error, or no URL at all
			return null;
		}
	}
}
