package com.sellerex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.activity.login.LoginActivity;
import com.sellerex.bean.Area;
import com.sellerex.server.LegalServer;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend replacement on loopback, and the host's part (wait, type, click). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final AtomicInteger phones = new AtomicInteger();
	protected static final LegalServer server = startServer();

	static LegalServer startServer() {
		try {
			LegalServer s = new LegalServer(0);
			System.setProperty("legalapp.http", s.http);
			System.setProperty("legalapp.image", s.image);
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		return String.valueOf(13800000000L + phones.incrementAndGet() + 1000L * (System.nanoTime() % 1000));
	}

	/** Runs the main looper until the condition holds (HTTP callbacks arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Calls an endpoint of the replacement directly, as an administrator or another client would. */
	protected static JSONObject api(String path, String... keyValues) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2)
			q.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.http + "/lawyer/app/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(q.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** Registers an account on the replacement; returns its user object. */
	protected static JSONObject newUser(String phone, String pwd) throws Exception {
		api("user/register.api", "userName", phone, "userPwd", pwd);
		return server.userByName(phone);
	}

	/** Logs in through the app's own login screen; returns the activity it opens next. */
	protected static Activity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, com.sellerex.mylawyer.R.id.et_login_phone, phone);
		type(a, com.sellerex.mylawyer.R.id.et_login_passwrod, pwd);
		click(a, com.sellerex.mylawyer.R.id.btn_login);
		waitFor(() -> a.isFinishing());
		return started(a);
	}

	/** Starts the activity that the given one started last, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", i != null);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The content of the popup window shown last. */
	protected static View popupContent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Scrolls a list of the city picker to the named area and taps it. */
	protected static void tap(int list, String name) {
		ListView lv = (ListView) popupContent().findViewById(list);
		for (int i = 0; i < lv.getCount(); i++)
			if (((Area) lv.getItemAtPosition(i)).getName().equals(name)) {
				lv.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				lv.getChildAt(i - lv.getFirstVisiblePosition()).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no " + name);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
