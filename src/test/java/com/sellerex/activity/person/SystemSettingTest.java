/*
 * Tests the settings screen and the screens it opens. Sound and vibrate choices must survive into
 * the next start, which Splash reads. A password change must check the old password and send the
 * user to log in again. Empty feedback is refused and written feedback is stored. Logging out
 * clears the task, and the next start goes to the login screen.
 */
package com.sellerex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.sellerex.AppTest;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.activity.login.LoginActivity;
import com.sellerex.activity.login.Splash;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SystemSettingTest extends AppTest {

	private static SystemSettingActivity settings() {
		return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	@Test
	public void soundAndVibrateAreKeptForTheNextStart() {
		// Both start off, so one click on each toggle turns them on.
		MyApp.userData.sound = MyApp.userData.vibrate = false;
		SystemSettingActivity a = settings();
		click(a, R.id.tb_sound);
		click(a, R.id.tb_vibrate);
		// Clears the in-memory flags again, so only values saved by the settings screen can set
		// them back to true when Splash starts.
		MyApp.userData.sound = MyApp.userData.vibrate = false;
		Robolectric.buildActivity(Splash.class).setup();
		assertTrue(MyApp.userData.sound && MyApp.userData.vibrate);
		assertTrue(((ToggleButton) settings().findViewById(R.id.tb_vibrate)).isChecked());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		login(phone, "secret1");
		SystemSettingActivity s = settings();
		click(s, R.id.rl_change_password);
		ChangePswActivity a = started(s);
		// A wrong old password must end in the failure toast, leaving the screen open for a second
		// try.
		type(a, R.id.et_change_phone, "wrong12");
		type(a, R.id.et_change_passwrod, "newpass1");
		type(a, R.id.et_change_finish, "newpass1");
		click(a, R.id.btn_login);
		waitFor(() -> "修改密码失败！".equals(toast()));
		type(a, R.id.et_change_phone, "secret1");
		click(a, R.id.btn_login);
		// Success finishes the screen and opens LoginActivity.
		waitFor(a::isFinishing);
		assertTrue(started(a) instanceof LoginActivity);
		// The new password works. An account that is not approved lands on CertificationActivity
		// after login.
		assertTrue(login(phone, "newpass1") instanceof CertificationActivity);
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		login(phone, "secret1");
		SystemSettingActivity s = settings();
		click(s, R.id.rl_user_feedback);
		UserFeedbackActivity a = started(s);
		click(a, R.id.btn_user_feedback);
		// Gives an empty submission 300 ms plus a looper run to act, then checks that the screen
		// is still open.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(!a.isFinishing());
		type(a, R.id.etxt_user_feedback, "希望增加 案例 搜索");
		click(a, R.id.btn_user_feedback);
		waitFor(a::isFinishing);
		assertEquals("提交成功！", toast());
		// The newest stored feedback must carry this user's id and the typed text unchanged.
		JSONObject last = server.feedback.get(server.feedback.size() - 1);
		assertEquals(u.getInt("userId"), last.getInt("userId"));
		assertEquals("希望增加 案例 搜索", last.getString("feedbackContent"));
	}

	@Test
	public void logoutForgetsTheAccount() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		login(phone, "secret1");
		SystemSettingActivity s = settings();
		click(s, R.id.btn_exit_account);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK set and finishes the
		// settings screen.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && s.isFinishing());
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash starts the next screen after a delay, so two seconds of looper time are run. With
		// no account remembered, it must open LoginActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(started(splash) instanceof LoginActivity);
	}
}
