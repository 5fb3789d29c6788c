// Replacement for xUtils 2's HttpUtils, written for this app: each request runs on its own thread
// with HttpURLConnection and answers on the main thread. GET answers are kept in a static cache by
// URL and served again for the expiry that configCurrentHttpCacheExpiry sets.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();
	private final int timeout;
	/**
	 * Defaults to 0, so this stub serves no GET from its cache until
	 * `configCurrentHttpCacheExpiry` is called, unlike xUtils, which caches GET answers for one
	 * minute by default.
	 */
	private long expiry;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
		this.expiry = expiry;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		// Starts a new thread for each request, where xUtils runs them on a thread pool.
		new Thread(() -> {
			try {
				ResponseInfo<String> info = new ResponseInfo<String>(request(method, url, params));
				main.post(() -> callBack.onSuccess(info));
			} catch (HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		}).start();
	}

	private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		boolean get = method == HttpMethod.GET;
		synchronized (cache) {
			Object[] hit = cache.get(url);
			long age = hit == null ? -1 : SystemClock.elapsedRealtime() - (Long) hit[0];
			if (get && age >= 0 && age < expiry)
				return (String) hit[1];
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method.name());
			if (params != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(params.getFormBody().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int status = c.getResponseCode();
			if (status >= 300)
				throw new HttpException(status + " " + c.getResponseMessage(), null);
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			String result = new String(body.toByteArray(), StandardCharsets.UTF_8);
			if (get)
				synchronized (cache) {
					cache.put(url, new Object[] { SystemClock.elapsedRealtime(), result });
				}
			return result;
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		}
	}

	/** Callers join query values unencoded: only spaces, control and non-ASCII bytes are escaped. */
	static String escape(String url) {
		StringBuilder b = new StringBuilder();
		for (byte c : url.getBytes(StandardCharsets.UTF_8))
			b.append(c > ' ' && c < 127 ? String.valueOf((char) c) : String.format("%%%02X", c & 0xff));
		return b.toString();
	}
}
