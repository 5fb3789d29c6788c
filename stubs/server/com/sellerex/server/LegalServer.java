package com.sellerex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's backend (MyHttp.uri.http), written for this project: a JDK HTTP server
 * on loopback with its state in memory. It answers each endpoint the app calls with the keys and
 * spellings the app reads; the endpoints live in one class per area (LoginApi, ...), the data here.
 * Uploaded files are served back under the image base ({@link #image}).
 */
public class LegalServer {
	/** One endpoint: reads the request, answers with a JSON object. */
	public interface Api {
		Object answer(Req q) throws Exception;
	}

	/** A request's parameters, from the query, a form body or a multipart body. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		/** Uploaded files in their order: part name, stored file name. */
		public final List<String[]> files = new ArrayList<>();

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name) {
			String v = get(name);
			return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
		}
	}

	private final HttpServer server;
	public final String http;
	public final String image;
	private final Map<String, Api> apis = new HashMap<>();

	// the data, shared by the areas
	public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	public final Map<Integer, String> passwords = new HashMap<>();
	public final Map<String, String> codes = new HashMap<>();
	public final Map<String, Integer> thirdUids = new HashMap<>();
	public final Map<Integer, JSONObject> articles = new LinkedHashMap<>();
	public final Map<Integer, Set<Integer>> collections = new HashMap<>(), likes = new HashMap<>();
	public final Map<String, byte[]> stored = Collections.synchronizedMap(new HashMap<String, byte[]>());
	public final List<JSONObject> comments = new ArrayList<>();
	public final List<JSONObject> feedback = new ArrayList<>();
	/** userId -> the userIds of their friends (both ways) */
	public final Map<Integer, Set<Integer>> friends = new HashMap<>();
	/** Each request's path and query, in order, as a web server's access log keeps them. */
	public final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
	private int nextId = 1;

	public LegalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http = "http://127.0.0.1:" + server.getAddress().getPort();
		image = http + "/image/";
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		LoginApi.register(this);
		MyApi.register(this);
		MajorApi.register(this);
		CertificationApi.register(this);
		CircleApi.register(this);
		PostApi.register(this);
		FindApi.register(this);
		SeekApi.register(this);
		PersonApi.register(this);
		server.start();
	}

	public void on(String path, Api api) {
		apis.put(path, api);
	}

	public synchronized int newId() {
		return nextId++;
	}

	public JSONObject user(int userId) {
		JSONObject u = users.get(userId);
		if (u == null)
			throw new IllegalArgumentException("no user " + userId);
		return u;
	}

	public JSONObject userByName(String userName) {
		for (JSONObject u : users.values())
			if (u.optString("userName").equals(userName))
				return u;
		return null;
	}

	public static JSONObject result(boolean ok, String msg) throws Exception {
		return new JSONObject().put("result", ok ? "1" : "0").put("msg", msg);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requested.add(String.valueOf(ex.getRequestURI()));
		byte[] body = read(ex.getRequestBody());
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/image/")) {
				out = stored.get(path.substring(7));
				type = "image/*";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				Api api = apis.get(path);
				if (api == null) {
					status = 404;
					out = ("no " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					Req q = new Req();
					parseForm(ex.getRequestURI().getRawQuery(), q);
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.startsWith("multipart/form-data"))
						parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), q);
					else
						parseForm(new String(body, StandardCharsets.UTF_8), q);
					out = String.valueOf(api.answer(q)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void parseForm(String form, Req q) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary, Req q) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - 2);
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (file == null) {
				q.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String storedName = newId() + "_" + file.replaceAll("[^A-Za-z0-9._-]", "");
				stored.put(storedName, value.getBytes(StandardCharsets.ISO_8859_1));
				q.files.add(new String[] { name, storedName });
			}
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0)
			i = headers.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	/** Runs the replacement alone: java com.sellerex.server.LegalServer PORT */
	public static void main(String[] args) throws Exception {
		LegalServer s = new LegalServer(Integer.parseInt(args[0]));
		System.out.println("legal server at " + s.http);
	}
}
