/*
 * Robolectric tests of MainActivity's three circle feeds: cases, collaboration and articles. The
 * tests check that feeds show newest first, ten rows to a page, and refresh or load more when
 * dragged, including after failed loads. They also check that star and like icons match the server
 * after reloads, that top rows and share follow the user's state, and that accounts not yet
 * approved are stopped by a dialog. drag sends real MotionEvents, so the list's own touch handling
 * decides on refresh or load-more. Titles carry System.nanoTime() tags so each test's posts differ
 * from those of other tests on the shared server.
 */
package com.sellerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.activity.lawyercircle.ReleaseCaseActivity;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.server.CircleApi;

import cn.sharesdk.framework.Platform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CircleTest extends AppTest {
	private static final String PWD = "secret1";

	/** A new account on the replacement, approved as a lawyer when asked. */
	private static JSONObject user(boolean lawyer) throws Exception {
		// Every account gets the same realName. Approval happens only when the lawyer flag is set.
		JSONObject u = newUser(newPhone(), PWD).put("realName", "王律师");
		if (lawyer)
			api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		return u;
	}

	/** Publishes a post on the replacement, as the publish screen does. */
	private static int post(JSONObject u, String themeType, String title) throws Exception {
		return CircleApi.publish(server, u.getInt("userId"), themeType, "求助", title, "正文", "", "").getInt("articleId");
	}

	private static Activity main(JSONObject u) throws Exception {
		Activity a = login(u.getString("userName"), PWD);
		// Login may land on another screen, such as CertificationActivity for an account that is
		// not approved, so MainActivity is built by hand in that case.
		return a instanceof MainActivity ? a : Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The article rows as the list binds them, top to bottom. */
	private static List<View> rows(ListView lv) {
		return rows(lv, R.id.txt_article_title);
	}

	/** The rows holding the given title view (article rows, or the title-only top rows) as the list binds them. */
	private static List<View> rows(ListView lv, int titleId) {
		List<View> out = new ArrayList<>();
		// Goes over adapter positions between header and footer and builds each view with getView.
		// Rows off screen are counted too, unlike row().
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Article rows hold txt_article_title and top rows hold txt_xiao_title. The title id
			// alone decides which kind is kept.
			if (row.findViewById(titleId) != null)
				out.add(row);
		}
		return out;
	}

	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		for (View row : rows(lv))
			out.add(((TextView) row.findViewById(R.id.txt_article_title)).getText().toString());
		return out;
	}

	/** The shown row of the post with this title. */
	private static View row(ListView lv, String title) {
		// Looks only at laid-out children, so this returns null until the post's row is on screen.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.txt_article_title);
			if (t != null && t.getText().toString().equals(title))
				return lv.getChildAt(i);
		}
		return null;
	}

	/** A finger drags over the list from one height to another. */
	private static void drag(ListView lv, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		int x = lv.getWidth() / 2;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves 50 ms apart. For example, a drag from 10 to 790 puts step i at y = 10 +
		// 780·i/10, reaching 790 at step 10.
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, toY, 0));
		// One second of looper time lets the list's posted scroll and header work finish before
		// the next drag or check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Scrolls back to the top, then pulls the list down. */
	private static void pullDown(ListView lv) {
		// Drags down at most 20 times while the list is not at its top. The extra drag afterwards
		// is the pull that starts the refresh.
		for (int i = 0; i < 20 && lv.getFirstVisiblePosition() > 0; i++)
			drag(lv, 10, lv.getHeight() - 10);
		drag(lv, 10, lv.getHeight() - 10);
	}

	private static void scrollToEnd(ListView lv) {
		// The same for the bottom. The final drag up past the end starts load-more.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++)
			drag(lv, lv.getHeight() - 10, 10);
		drag(lv, lv.getHeight() - 10, 10);
	}

	private static int icon(View row, int id) {
		// Gives the resource id the row's current drawable was built from, so icons can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browseEachPageNewestFirstRefreshAndLoadMore() throws Exception {
		JSONObject u = user(true);
		String tag = "合作帖" + System.nanoTime() + "-";
		// Eleven collaboration posts: page 1 holds the ten newest (11 down to 2) and page 2 holds
		// post 1.
		for (int i = 1; i <= 11; i++)
			post(u, "合作", tag + i);
		post(u, "案例", tag + "案例");
		post(u, "文章", tag + "文章");
		main(u);
		// A second MainActivity is built through a controller so the test can pause and resume it
		// later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity a = main.get();
		ListView collab = (ListView) a.findViewById(R.id.lv_collaboration);
		ListView cases = (ListView) a.findViewById(R.id.lv_case);
		ListView articles = (ListView) a.findViewById(R.id.lv_article);
		waitFor(() -> titles(collab).size() == 10 && titles(cases).size() > 0 && titles(articles).size() > 0);
		assertEquals(tag + 11, titles(collab).get(0));
		assertEquals(tag + 2, titles(collab).get(9));
		assertEquals(tag + "案例", titles(cases).get(0));
		assertEquals(tag + "文章", titles(articles).get(0));
		// The article feed shows only its own theme, so the case post must not appear there.
		assertTrue(!titles(articles).contains(tag + "案例"));

		scrollToEnd(collab);
		waitFor(() -> titles(collab).size() > 10);
		assertEquals(tag + 1, titles(collab).get(10));
		pullDown(collab);
		waitFor(() -> titles(collab).size() == 10);
		scrollToEnd(collab);
		waitFor(() -> titles(collab).size() > 10);
		assertEquals(tag + 1, titles(collab).get(10));
		// back from a post, the list starts again at page 1
		rows(collab).get(0).findViewById(R.id.ll_article_item).performClick();
		// Pausing and resuming after opening a post must reload from page 1, giving ten rows
		// again.
		main.pause().resume();
		waitFor(() -> titles(collab).size() == 10);
		scrollToEnd(collab);
		waitFor(() -> titles(collab).size() > 10);
		assertEquals(tag + 1, titles(collab).get(10));
	}

	@Test
	public void eachFeedLoadsOnAfterAFailedRefreshAndLoadMoreAndARefresh() throws Exception {
		JSONObject u = user(true);
		String tag = "帖" + System.nanoTime() + "-";
		String[] themes = { "案例", "合作", "文章" };
		for (String theme : themes)
			for (int i = 1; i <= 11; i++)
				post(u, theme, tag + theme + i);
		Activity a = main(u);
		List<ListView> lists = new ArrayList<>();
		for (int id : new int[] { R.id.lv_case, R.id.lv_collaboration, R.id.lv_article })
			lists.add((ListView) a.findViewById(id));
		waitFor(() -> lists.stream().allMatch(lv -> titles(lv).size() == 10));
		String circle = MyHttp.uri.circle;
		// Points the feeds at a missing API so both refresh and load-more fail. finally restores
		// the shared static URL.
		MyHttp.uri.circle = server.http + "/lawyer/app/index/gone.api";
		try {
			int shown = ShadowToast.shownToastCount();
			lists.forEach(CircleTest::pullDown);
			// One failure toast per list for the three refreshes, then three more for the
			// load-mores.
			waitFor(() -> ShadowToast.shownToastCount() == shown + 3);
			lists.forEach(CircleTest::scrollToEnd);
			waitFor(() -> ShadowToast.shownToastCount() == shown + 6);
			assertEquals("网络连接失败，请重新连接！", toast());
		} finally {
			MyHttp.uri.circle = circle;
		}
		// With the URL restored, load-more must work after the failures, and again after a
		// successful refresh.
		loadPage2(lists, tag, themes);
		lists.forEach(CircleTest::pullDown);
		waitFor(() -> lists.stream().allMatch(lv -> titles(lv).size() == 10));
		loadPage2(lists, tag, themes);
	}

	/** Loads more in each list; page 2 starts with the first of the theme's 11 newest posts. */
	private static void loadPage2(List<ListView> lists, String tag, String[] themes) {
		lists.forEach(CircleTest::scrollToEnd);
		waitFor(() -> lists.stream().allMatch(lv -> titles(lv).size() > 10));
		for (int i = 0; i < 3; i++)
			assertEquals(tag + themes[i] + 1, titles(lists.get(i)).get(10));
	}

	@Test
	public void topRowsOpenThePostWithTheUsersStarAndLike() throws Exception {
		JSONObject u = user(true);
		int uid = u.getInt("userId");
		String tag = "热帖" + System.nanoTime() + "-";
		for (String theme : new String[] { "案例", "合作", "文章" }) {
			int id = post(u, theme, tag + theme);
			// A very high like count, with star and like written straight into the server's sets
			// for this user. The top row opened below must carry both as true.
			server.articles.get(id).put("likeNum", 100000);
			CircleApi.set(server.collections, uid).add(id);
			CircleApi.set(server.likes, uid).add(id);
		}
		Activity a = main(u);
		for (int id : new int[] { R.id.lv_case, R.id.lv_collaboration, R.id.lv_article }) {
			ListView lv = (ListView) a.findViewById(id);
			// Top rows are the ones holding the small-title view, so wait for at least one.
			waitFor(() -> rows(lv, R.id.txt_xiao_title).size() > 0);
			View top = rows(lv, R.id.txt_xiao_title).get(0);
			assertTrue(((TextView) top.findViewById(R.id.txt_xiao_title)).getText().toString().startsWith(tag));
			top.findViewById(R.id.ll_xiao).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertTrue(i.getBooleanExtra("star", false));
			assertTrue(i.getBooleanExtra("like", false));
		}
	}

	@Test
	public void starAndLikeAgreeWithServerAfterReload() throws Exception {
		JSONObject u = user(true);
		String title = "案例帖" + System.nanoTime();
		int id = post(u, "案例", title);
		int uid = u.getInt("userId");
		Activity a = main(u);
		ListView lv = (ListView) a.findViewById(R.id.lv_case);
		waitFor(() -> row(lv, title) != null);
		// The icons and the count change at once on tap, before the server has answered.
		row(lv, title).findViewById(R.id.iv_article_star).performClick();
		row(lv, title).findViewById(R.id.iv_article_thumbs).performClick();
		assertEquals(R.drawable.star_hover, icon(row(lv, title), R.id.iv_article_star));
		assertEquals(R.drawable.thumbs_blue, icon(row(lv, title), R.id.iv_article_thumbs));
		assertEquals("1", ((TextView) row(lv, title).findViewById(R.id.txt_article_thumbs_num)).getText().toString());
		// Waits until the server has the collection and a like count of 1, so the reload below
		// reads stored state.
		waitFor(() -> server.collections.get(uid).contains(id) && server.articles.get(id).optInt("likeNum") == 1);

		// Runs pending main-looper work for three seconds, so the first screen's delayed work is
		// done before the next MainActivity reads the feed.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv2 = (ListView) b.findViewById(R.id.lv_case);
		waitFor(() -> row(lv2, title) != null);
		View r = row(lv2, title);
		assertEquals(R.drawable.star_hover, icon(r, R.id.iv_article_star));
		assertEquals(R.drawable.thumbs_blue, icon(r, R.id.iv_article_thumbs));
		assertEquals("1", ((TextView) r.findViewById(R.id.txt_article_thumbs_num)).getText().toString());
		r.findViewById(R.id.iv_article_star).performClick();
		r.findViewById(R.id.iv_article_thumbs).performClick();
		// Tapping both again must clear the collection and bring the like count back to 0 on the
		// server.
		waitFor(() -> !server.collections.get(uid).contains(id) && server.articles.get(id).optInt("likeNum") == 0);

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity c = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv3 = (ListView) c.findViewById(R.id.lv_case);
		waitFor(() -> row(lv3, title) != null);
		assertEquals(R.drawable.star, icon(row(lv3, title), R.id.iv_article_star));
		assertEquals(R.drawable.thumbs_white, icon(row(lv3, title), R.id.iv_article_thumbs));
		assertEquals("0", ((TextView) row(lv3, title).findViewById(R.id.txt_article_thumbs_num)).getText().toString());
	}

	@Test
	public void unstarredPostShowsUnstarredOnTheNextPage() throws Exception {
		JSONObject u = user(true);
		String tag = "文章帖" + System.nanoTime() + "-";
		// The first post is starred on the server. The nine posts after it push it to the tenth
		// row of page 1.
		CircleApi.set(server.collections, u.getInt("userId")).add(post(u, "文章", tag + 0));
		for (int i = 1; i < 10; i++)
			post(u, "文章", tag + i);
		Activity a = main(u);
		ListView lv = (ListView) a.findViewById(R.id.lv_article);
		waitFor(() -> titles(lv).size() == 10);
		assertEquals(R.drawable.star_hover, icon(rows(lv).get(9), R.id.iv_article_star));
		rows(lv).get(9).findViewById(R.id.iv_article_star).performClick();
		// One more post shifts page boundaries, so page 2 starts with the starred post again. That
		// second copy must show the star removed by the tap above.
		post(u, "文章", tag + 10);
		scrollToEnd(lv);
		waitFor(() -> titles(lv).size() > 10);
		assertEquals(tag + 0, titles(lv).get(10));
		assertEquals(R.drawable.star, icon(rows(lv).get(10), R.id.iv_article_star));
	}

	@Test
	public void rowsOpenThePostAndTheLawyersPageAndReleaseOpensPublish() throws Exception {
		JSONObject u = user(true);
		String title = "文章帖" + System.nanoTime();
		int id = post(u, "文章", title);
		Activity a = main(u);
		ListView lv = (ListView) a.findViewById(R.id.lv_article);
		waitFor(() -> row(lv, title) != null);
		row(lv, title).findViewById(R.id.ll_article_item).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetailsActivity.class.getName(), i.getComponent().getClassName());
		// The detail screen gets the article id in the "Id" extra.
		assertEquals(id, i.getIntExtra("Id", 0));
		row(lv, title).findViewById(R.id.iv_article_user).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(HomePagerActivity.class.getName(), i.getComponent().getClassName());
		// Tapping the author's picture opens that user's home page with "userId".
		assertEquals(u.getInt("userId"), i.getIntExtra("userId", 0));
		a.findViewById(R.id.btn_circle_release).performClick();
		assertEquals(ReleaseCaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lawyerSharesAPostWithTheServersText() throws Exception {
		JSONObject u = user(true);
		String title = "合作帖" + System.nanoTime();
		int id = post(u, "合作", title);
		Activity a = main(u);
		ListView lv = (ListView) a.findViewById(R.id.lv_collaboration);
		waitFor(() -> row(lv, title) != null);
		// Platform.lastShared is static. Clearing it lets the wait below see only this share.
		Platform.lastShared = null;
		row(lv, title).findViewById(R.id.iv_article_share).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = popupContent();
		assertEquals("分享文章的方式", ((TextView) popup.findViewById(R.id.txt_share_title)).getText().toString());
		popup.findViewById(R.id.ll_shar_wechat).performClick();
		waitFor(() -> Platform.lastShared != null);
		// The shared title, text and URL must match what the server's shareApp API returns for
		// shareType "2" and this article.
		JSONObject expected = api("user/shareApp.api", "shareType", "2", "articleId", "" + id);
		assertEquals(expected.getString("title"), Platform.lastShared.get("title"));
		assertEquals(expected.getString("content"), Platform.lastShared.get("text"));
		assertEquals(expected.getString("url"), Platform.lastShared.get("url"));
	}

	@Test
	public void nonLawyerIsStoppedByTheCertificationDialog() throws Exception {
		JSONObject u = user(false);
		String title = "案例帖" + System.nanoTime();
		post(u, "案例", title);
		Activity a = main(u);
		ListView lv = (ListView) a.findViewById(R.id.lv_case);
		waitFor(() -> row(lv, title) != null);
		row(lv, title).findViewById(R.id.iv_article_share).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("律师认证以后才可以进行此操作！是否去认证？", shadowOf(d).getMessage().toString());
		// For an account never submitted, the positive button leads to CertificationActivity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(CertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// An account whose review is pending gets a different message. Its button starts no
		// screen.
		JSONObject pending = user(false).put("isVerification", true);
		Activity b = main(pending);
		b.findViewById(R.id.btn_circle_release).performClick();
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的律师认证正在审核中，审核通过才可以进行此操作！", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}
}
