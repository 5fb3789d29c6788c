package com.sellerex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.util.concurrent.TimeUnit;

public class LoginTest extends AppTest {

	private static Activity splash() {
		Activity a = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(a::isFinishing);
		return started(a);
	}

	/** Waits until the screen has taken the SMS code that the replacement made for the phone. */
	private static void waitForCode(Activity a, String phone) {
		waitFor(() -> server.codes.containsKey(phone)
				&& server.codes.get(phone).equals(ReflectionHelpers.getField(a, "code")));
	}

	/**
	 * Signs in with a platform's button, binds the phone on the form it opens, checks that the chat is
	 * then signed in as that account; returns the next screen.
	 */
	private static Activity signInAndBind(int button, String phone) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(phone, ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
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
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit()
				.putString("account", phone).putString("pwd", "secret1").commit();
		assertTrue(splash() instanceof CertificationActivity);
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		assertTrue(splash() instanceof MainActivity);
		assertTrue(MyApp.userData.isLawyer);
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_login_phone, "1380000");
		type(a, R.id.et_login_passwrod, "secret1");
		click(a, R.id.btn_login);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_login_account_error).getVisibility());
		type(a, R.id.et_login_phone, phone);
		type(a, R.id.et_login_passwrod, "wrong12");
		click(a, R.id.btn_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertTrue(!a.isFinishing());

		assertTrue(login(phone, "secret1") instanceof CertificationActivity);
		assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getString("account", ""));
	}

	@Test
	public void registerWithCodeAndAgreement() {
		String phone = newPhone();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("logo", "register")).setup().get();
		click(a, R.id.btn_protocol);
		Protocol p = started(a);
		assertEquals("", "" + ((TextView) p.findViewById(R.id.txt_top_titel)).getText(), p.getString(R.string.protocol_title));

		type(a, R.id.et_login_phone, phone);
		click(a, R.id.btn_resend);
		waitForCode(a, phone);
		type(a, R.id.et_resend, server.codes.get(phone));
		type(a, R.id.et_login_passwrod, "secret1");
		click(a, R.id.cb_agree);
		click(a, R.id.btn_finish);
		assertEquals("请阅读使用协议", toast());
		assertEquals(null, server.userByName(phone));
		click(a, R.id.cb_agree);
		click(a, R.id.btn_finish);
		waitFor(a::isFinishing);
		assertTrue(started(a) instanceof LoginActivity);
		assertTrue(login(phone, "secret1") instanceof CertificationActivity);
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
		type(a, R.id.et_forget_phone, phone);
		click(a, R.id.bt_get_code);
		waitForCode(a, phone);
		type(a, R.id.et_forget_code, "000000");
		type(a, R.id.et_foget_passwrod, "newpass1");
		click(a, R.id.btn_forget_login);
		ShadowLooper.idleMainLooper();
		assertEquals("secret1", server.passwords.get(server.userByName(phone).getInt("userId")));
		type(a, R.id.et_forget_code, server.codes.get(phone));
		click(a, R.id.btn_forget_login);
		waitFor(() -> "密码修改成功".equals(toast()));
		assertTrue(login(phone, "newpass1") instanceof CertificationActivity);
	}

	@Test
	public void wechatLoginBindsANewPhoneThenLogsInDirectly() {
		String phone = newPhone();
		assertTrue(signInAndBind(R.id.btn_wechat, phone) instanceof CertificationActivity);
		assertEquals(server.userByName(phone).opt("userId"), server.thirdUids.get("2:wechat-local-user"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.btn_wechat);
		waitFor(again::isFinishing);
		assertTrue(started(again) instanceof CertificationActivity);
		assertEquals(phone, MyApp.userData.username);
	}

	@Test
	public void qqLoginJoinsAnExistingLawyerAccount() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		// The lawyer, then another account, logged in by phone on this device: both are chat accounts.
		LoginActivity byPhone = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (String account : new String[] { phone, newPhone() }) {
			type(byPhone, R.id.et_login_phone, account);
			type(byPhone, R.id.et_login_passwrod, "secret1");
			click(byPhone, R.id.btn_login);
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(signInAndBind(R.id.btn_qq, phone) instanceof MainActivity);
		assertEquals(u.getInt("userId"), (int) server.thirdUids.get("1:qq-local-user"));
	}

	@Test
	public void backOnLoginAsksToPressAgain() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
		assertTrue(!a.isFinishing());
	}
}
