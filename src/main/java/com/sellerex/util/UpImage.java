/*
 * Uploads form fields and image files as one multipart/form-data POST on a new thread and reports
 * the outcome to the caller's handler. Each field and each file becomes a part opened by the
 * boundary line, files are streamed in 8 KB chunks, and a closing boundary ends the body. The
 * message is sent after the try block whether or not an exception was caught, and arg1 becomes 1
 * only when the response code is 200 and the body has been read.
 */
package com.sellerex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Message;

/**
 * 上传图片：参数和文件以multipart/form-data提交，文件的表单名依次为file0、file1……
 * 结果发给handler：msg.what为type，arg1为1（成功，obj为返回内容）或0（失败）
 */
public class UpImage {
	private static final String BOUNDARY = "----UpImageBoundary";

	public static void uploadImages(final int type, final String url, final Map<String, String> params,
			final List<String> files, final Handler handler) {
		new Thread() {
			public void run() {
				// Obtained before the request, so that a failure still delivers a message whose
				// arg1 keeps its default 0 and whose obj stays null.
				Message msg = handler.obtainMessage(type);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
								+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
					}
					for (int i = 0; i < files.size(); i++) {
						File file = new File(files.get(i));
						// Every file part is declared image/jpeg, whatever the file holds.
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + i
								+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						in.close();
						out.write("\r\n".getBytes("UTF-8"));
					}
					// The two dashes after the boundary mark the end of the multipart body.
					out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							body.write(buf, 0, n);
						}
						in.close();
						msg.arg1 = 1;
						msg.obj = body.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
