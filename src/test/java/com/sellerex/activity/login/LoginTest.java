/*
 * Covers the entry flows: splash routing from saved credentials, phone and password login,
 * registration with an SMS code and the agreement, password reset, WeChat, QQ and Weibo sign-in
 * followed by binding a phone, and the back-key prompt. SMS codes are read from server.codes once
 * the screen's private code field holds the same value, and chat sign-in is read from
 * EMChatManager's currentUser field. Routing is checked by the started activity: unverified
 * accounts go to CertificationActivity and verified ones to MainActivity. Most flows also check
 * that no request URL carried userPwd.
 */
package com.sellerex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sellerex.AppTest;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginTest extends AppTest {

	private static Activity splash() {
		Activity a = Robolectric.buildActivity(Splash.class).setup().get();
		// Lets the splash screen's 2-second delay pass, then returns whatever it started once it
		// finishes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(a::isFinishing);
		return started(a);
	}

	/** Waits until the screen has taken the SMS code that the replacement made for the phone. */
	private static void waitForCode(Activity a, String phone) {
		// Both must hold: the server has issued a code for the phone and the screen has stored
		// that same code.
		waitFor(() -> server.codes.containsKey(phone)
				&& server.codes.get(phone).equals(ReflectionHelpers.getField(a, "code")));
	}

	/** The account the chat service is signed in as. */
	private static String chatUser() {
		// Read reflectively from the chat manager's private field.
		return ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser");
	}

	/** No password has gone into a request's URL, where the server's access log keeps it. */
	private static void assertNoPasswordInUrls() {
		synchronized (server.requested) {
			// The assertion message is the offending URI.
			for (String uri : server.requested)
				assertTrue(uri, !uri.contains("userPwd"));
		}
	}

	/** Signs in with a platform's button, binds the phone on the form it opens; returns the next screen. */
	private static Activity signInAndBind(int button, String phone) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The platform button finishes the login screen and opens RegisterActivity as the bind
		// form.
		click(a, button);
		waitFor(a::isFinishing);
		RegisterActivity bind = started(a);
		type(bind, R.id.et_login_phone, phone);
		click(bind, R.id.btn_resend);
		waitForCode(bind, phone);
		type(bind, R.id.et_resend, server.codes.get(phone));
		type(bind, R.id.et_login_passwrod, "secret1");
		click(bind, R.id.btn_finish);
		waitFor(bind::isFinishing);
		// Lets the delayed chat login run before the next screen is returned.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return started(bind);
	}

	@Test
	public void startWithoutSavedAccountShowsLogin() {
		assertTrue(splash() instanceof LoginActivity);
	}

	@Test
	public void startWithSavedAccountLogsInAndRoutesByCertification() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("account", phone).putString("pwd", "wrong12").commit();
		assertTrue(splash() instanceof LoginActivity);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(!phone.equals(chatUser()));
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("pwd", "secret1").commit();
		// With the right password, an unverified account routes to certification; after
		// verification it routes to the main screen.
		assertTrue(splash() instanceof CertificationActivity);
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		assertTrue(splash() instanceof MainActivity);
		assertTrue(MyApp.userData.isLawyer);
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		String phone = newPhone();
		newUser(phone, "se&cr#t+1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_login_phone, "1380000");
		type(a, R.id.et_login_passwrod, "secret1");
		click(a, R.id.btn_login);
		// A phone number this short is refused on the form with an inline error, before any
		// request.
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_login_account_error).getVisibility());
		type(a, R.id.et_login_phone, phone);
		type(a, R.id.et_login_passwrod, "wrong12");
		click(a, R.id.btn_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertTrue(!a.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(!phone.equals(chatUser()));

		// The password's &, # and + must survive the request encoding for this login to succeed.
		assertTrue(login(phone, "se&cr#t+1") instanceof CertificationActivity);
		// An account with no practice start date shows an age of 0 years.
		assertEquals("0年", MyApp.userData.practiceAge);
		assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).getString("account", ""));
		assertNoPasswordInUrls();
	}

	@Test
	public void registerWithCodeAndAgreement() throws Exception {
		String phone = newPhone();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("logo", "register")).setup().get();
		click(a, R.id.btn_protocol);
		Protocol p = started(a);
		assertEquals("", "" + ((TextView) p.findViewById(R.id.txt_top_titel)).getText(), p.getString(R.string.protocol_title));

		// A wrong code is told at once; a number that another client registered meanwhile stays on the form.
		type(a, R.id.et_login_passwrod, "se&cr#t+1");
		click(a, R.id.btn_finish);
		assertEquals("验证码错误", toast());
		assertTrue(!((Dialog) ReflectionHelpers.getField(a, "dialog")).isShowing());
		String taken = newPhone();
		type(a, R.id.et_login_phone, taken);
		click(a, R.id.btn_resend);
		waitForCode(a, taken);
		newUser(taken, "other1");
		type(a, R.id.et_resend, server.codes.get(taken));
		click(a, R.id.btn_finish);
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertTrue(!a.isFinishing());

		type(a, R.id.et_login_phone, phone);
		click(a, R.id.btn_resend);
		waitForCode(a, phone);
		type(a, R.id.et_resend, server.codes.get(phone));
		// The agreement box is checked at first: this click unchecks it and the later one checks
		// it again.
		click(a, R.id.cb_agree);
		click(a, R.id.btn_finish);
		assertEquals("请阅读使用协议", toast());
		// The refusal creates no user.
		assertEquals(null, server.userByName(phone));
		click(a, R.id.cb_agree);
		click(a, R.id.btn_finish);
		waitFor(a::isFinishing);
		assertTrue(started(a) instanceof LoginActivity);
		assertTrue(login(phone, "se&cr#t+1") instanceof CertificationActivity);
		assertNoPasswordInUrls();
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		// other: the number the screen holds before a code is asked for
		String phone = newPhone(), other = "13000000000", unknown = newPhone();
		newUser(phone, "secret1");
		newUser(other, "secret1");
		ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
		type(a, R.id.et_forget_phone, other);
		type(a, R.id.et_foget_passwrod, "new&pw#1");
		// Nothing is asserted here; the later checks show the password stays unchanged.
		click(a, R.id.btn_forget_login); // no code asked for, none typed
		type(a, R.id.et_forget_phone, unknown);
		click(a, R.id.bt_get_code);
		waitForCode(a, unknown);
		type(a, R.id.et_forget_code, server.codes.get(unknown));
		click(a, R.id.btn_forget_login);
		waitFor(() -> "该用户不存在".equals(toast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		type(a, R.id.et_forget_phone, phone);
		click(a, R.id.bt_get_code);
		waitForCode(a, phone);
		// A wrong code must leave the password unchanged.
		type(a, R.id.et_forget_code, "000000");
		click(a, R.id.btn_forget_login);
		ShadowLooper.idleMainLooper();
		assertEquals("secret1", server.passwords.get(server.userByName(phone).getInt("userId")));
		// The code sent to one number resets that number's password, whatever number is typed after.
		type(a, R.id.et_forget_phone, other);
		type(a, R.id.et_forget_code, server.codes.get(phone));
		click(a, R.id.btn_forget_login);
		waitFor(() -> "密码修改成功".equals(toast()));
		// Only the number the code was sent to got the new password.
		assertEquals("secret1", server.passwords.get(server.userByName(other).getInt("userId")));
		assertTrue(login(phone, "new&pw#1") instanceof CertificationActivity);
		assertNoPasswordInUrls();
	}

	@Test
	public void wechatLoginBindsANewPhoneThenLogsInDirectly() {
		String phone = newPhone();
		assertTrue(signInAndBind(R.id.btn_wechat, phone) instanceof CertificationActivity);
		assertEquals(phone, chatUser());
		// The WeChat identity is recorded under "2:wechat-local-user" against the bound user's id,
		// so the second sign-in skips the bind form.
		assertEquals(server.userByName(phone).opt("userId"), server.thirdUids.get("2:wechat-local-user"));
		assertNoPasswordInUrls();

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.btn_wechat);
		waitFor(again::isFinishing);
		assertTrue(started(again) instanceof CertificationActivity);
		assertEquals(phone, MyApp.userData.username);
		assertEquals("0年", MyApp.userData.practiceAge);
	}

	@Test
	public void qqLoginJoinsAnExistingLawyerAccount() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		// The account is verified, so binding it through QQ leads to the main screen.
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		// The lawyer, then another account, logged in by phone on this device: both are chat accounts.
		String other = newPhone();
		newUser(other, "secret1");
		login(phone, "secret1");
		login(other, "secret1");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(signInAndBind(R.id.btn_qq, phone) instanceof MainActivity);
		assertEquals(phone, chatUser());
		// The QQ identity is recorded under "1:qq-local-user" against the existing lawyer's id.
		assertEquals(u.getInt("userId"), (int) server.thirdUids.get("1:qq-local-user"));
	}

	/** Start, log in and a Weibo bind, each refused by the chat service: once done, none tries again. */
	@Test
	public void refusedChatLoginIsNotRetriedOnceTheScreenIsDone() throws Exception {
		// The chat manager's per-account passwords; setting them to "other" makes it refuse all
		// three accounts.
		Map<String, String> chat = ReflectionHelpers.getField(EMChatManager.getInstance(), "passwords");
		String[] phones = { newPhone(), newPhone(), newPhone() };
		newUser(phones[0], "secret1");
		newUser(phones[1], "secret1");
		for (String phone : phones)
			chat.put(phone, "other");
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("account", phones[0]).putString("pwd", "secret1").commit();
		splash();
		login(phones[1], "secret1");
		signInAndBind(R.id.btn_microblog, phones[2]);
		// The chat passwords are changed after every screen is done, so only a later retry could
		// sign in; 4 s of idling gives any retry time to run.
		for (String phone : phones)
			chat.put(phone, "123456");
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(!Arrays.asList(phones).contains(chatUser()));
	}

	@Test
	public void backOnLoginAsksToPressAgain() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first back press is consumed and only shows a prompt; the screen stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
		assertTrue(!a.isFinishing());
	}
}
