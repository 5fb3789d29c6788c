/*
 * Robolectric tests for the My tab of the main screen, run against the `server` object inherited
 * from AppTest. `myTab` registers and logs in a new lawyer, builds `MainActivity` and switches to
 * the tab tagged 我的. The tests then tap its rows and check the counters, the activities started,
 * the toasts and the share popups. Sharing goes through the ShareSDK `Platform` stub, whose static
 * `lastShared` holds the params of the latest share. `assertShared` compares those params with
 * what the server's share endpoint returns. The first test adds server data, then pauses and
 * resumes the activity before expecting the counters to move.
 */
package com.sellerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.sellerex.AppTest;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.activity.person.MyCollectActivity;
import com.sellerex.activity.person.MyCommentActivity;
import com.sellerex.activity.person.MyReleaseActivity;
import com.sellerex.activity.person.MyinfoActivity;
import com.sellerex.activity.person.SystemSettingActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class MyFragmentTest extends AppTest {

	/** A lawyer with the given name logs in; a main screen then shows the My tab. */
	private static ActivityController<MainActivity> myTab(String name) throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1").put("realName", name);
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		login(phone, "secret1");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
		// Runs the posted tab change so the My fragment is attached before callers look up its
		// views.
		ShadowLooper.idleMainLooper();
		return c;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String opened(Activity a, int row) {
		click(a, row);
		// `getNextStartedActivity` removes the intent it returns, so each call sees only the
		// activity started by its own tap; if the tap started nothing it is null and this line
		// throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The share popup shown after the given one, once the tap has been answered. */
	private static PopupWindow popupAfter(PopupWindow previous) {
		// The latest popup stays the previous one until the tap's answer shows a new one; passing
		// null waits for the first popup.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != previous);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsTheUserAndCountersThatFollowTheServer() throws Exception {
		ActivityController<MainActivity> c = myTab("王明");
		MainActivity a = c.get();
		View page = a.getWindow().getDecorView();
		int me = MyApp.userData.userId;
		// The release counter reading 0 marks the first load from the server as done, so the name
		// and the hidden `have_read` badge are checked after it.
		waitFor(() -> "0".equals(text(page, R.id.txt_my_release)));
		assertEquals("王明", text(page, R.id.txt_username));
		assertEquals(View.GONE, a.findViewById(R.id.have_read).getVisibility());

		int article = server.newId();
		server.articles.put(article, new JSONObject().put("articleId", article).put("userId", me));
		server.collections.put(me, Collections.singleton(article));
		// The article is the user's own and is in their collection, and the comment comes from
		// another user (`me + 1`); the final asserts expect this to turn each counter to 1 and
		// show `have_read`.
		server.comments.add(new JSONObject().put("articleId", article).put("observer", me + 1).put("respondent", 0));
		assertEquals(MyinfoActivity.class.getName(), opened(a, R.id.ll_my_myinfo));
		assertEquals(MyCommentActivity.class.getName(), opened(a, R.id.ll_my_comment));
		assertEquals(MyCollectActivity.class.getName(), opened(a, R.id.ll_my_favorite));
		assertEquals(MyReleaseActivity.class.getName(), opened(a, R.id.ll_my_release));
		assertEquals(SystemSettingActivity.class.getName(), opened(a, R.id.rl_my_setting));
		// From here `startActivity` throws when no activity resolves the intent, so the evaluate
		// tap, whose app-market intent resolves to nothing, takes its toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(a, R.id.rl_my_evaluate);
		assertEquals("您的手机没有安装应用市场！", toast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The counters still read 0 until the activity is paused and resumed, and only then do
		// they reflect the data added above.
		c.pause().resume();
		waitFor(() -> "1".equals(text(page, R.id.txt_my_release)));
		assertEquals("1", text(page, R.id.txt_my_favorite));
		assertEquals("1", text(page, R.id.txt_my_comment));
		assertEquals(View.VISIBLE, a.findViewById(R.id.have_read).getVisibility());
	}

	@Test
	public void sharesTheCardAndTheInvite() throws Exception {
		ActivityController<MainActivity> c = myTab("李华");
		MainActivity a = c.get();
		click(a, R.id.top_my_card);
		PopupWindow card = popupAfter(null);
		assertEquals("分享我的名片", text(card.getContentView(), R.id.txt_share_title));
		card.getContentView().findViewById(R.id.ll_shar_wechat).performClick();
		waitFor(() -> !card.isShowing());
		// The share text comes from the server, so the same `shareApp` call with the card's
		// parameters (`shareType` 0) gives the expected title, text and URL.
		assertShared(api("user/shareApp.api", "userId", "" + MyApp.userData.userId, "shareType", "0"), "李华律师的名片");

		click(a, R.id.rl_my_invite);
		PopupWindow invite = popupAfter(card);
		assertEquals("选择邀请好友的方式", text(invite.getContentView(), R.id.txt_share_title));
		invite.getContentView().findViewById(R.id.ll_shar_qq).performClick();
		waitFor(() -> !invite.isShowing());
		assertShared(api("user/shareApp.api", "shareType", "1", "type", "android"), "邀请您加入我的律师");

		// the card's reply comes back after the screen is gone
		synchronized (server) {
			// This tap and the teardown run while this thread holds the server's monitor, so the
			// card's reply is only handled after the activity is destroyed.
			click(a, R.id.top_my_card);
			c.pause().stop().destroy();
			ShadowLooper.idleMainLooper();
		}
		// Polls every 15 ms, for at most 8 seconds, until something is posted to the main looper;
		// idling it then runs the late reply against the destroyed activity, which must not throw.
		for (long end = System.currentTimeMillis() + 8000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;)
			Thread.sleep(15);
		ShadowLooper.idleMainLooper();
	}

	private static void assertShared(JSONObject made, String title) throws Exception {
		// The title is checked against both the literal and the server's value, so the test fails
		// if the server's title text changes, even when the app passes it through unchanged.
		assertEquals(title, Platform.lastShared.get("title"));
		assertEquals(made.getString("title"), Platform.lastShared.get("title"));
		assertEquals(made.getString("content"), Platform.lastShared.get("text"));
		assertEquals(made.getString("url"), Platform.lastShared.get("url"));
	}
}
