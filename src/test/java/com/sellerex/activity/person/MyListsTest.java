/*
 * Robolectric tests for the signed-in user's three personal lists: collected articles, comments
 * left on the user's posts, and the user's own posts. Each test seeds the test server through
 * api() and CircleApi, logs in, and builds the screen. It then polls with waitFor until the list
 * holds the expected rows, and checks row text, icons, toasts and the server's stored state. The
 * last test points the three list URLs in the static MyHttp.uri at a missing path and restores
 * them in finally, because later tests read the same fields.
 */
package com.sellerex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.server.CircleApi;
import com.sellerex.util.RefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyListsTest extends AppTest {

	/**
	 * Makes a fresh account with password "secret1" and approves it as a lawyer through
	 * updateVerificationState. The name is put straight on the returned user object, and the lists
	 * later show it as the author's name.
	 */
	private static JSONObject lawyer(String name) throws Exception {
		JSONObject u = newUser(newPhone(), "secret1").put("realName", name);
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		return u;
	}

	private static int post(JSONObject u, String title) throws Exception {
		// Publishes under theme type "文章" with empty trailing fields and returns only the new
		// articleId, which the tests use to collect, like or look up the post.
		return CircleApi.publish(server, u.getInt("userId"), "文章", "求助", title, "正文", "", "").getInt("articleId");
	}

	/** The data rows as the list shows them, top to bottom. */
	private static List<View> rows(ListView lv) {
		// Walks only the laid-out children, so rows scrolled off screen are missed. A child counts
		// only if it holds an article-item or comment layout, which leaves out the list's header
		// and footer.
		List<View> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.ll_article_item) != null || lv.getChildAt(i).findViewById(R.id.ll_comment) != null)
				out.add(lv.getChildAt(i));
		return out;
	}

	/** How many data rows the list holds, header and footer left out. */
	private static int shown(ListView lv) {
		// Counts adapter positions rather than laid-out views. For example, getCount 5 with one
		// header and one footer gives 3.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myCollectionsListedLikedMarkedAndTwoUnstarredAtOnce() throws Exception {
		// Three posts by one author, all collected by a second account, with the second post also
		// liked by that account.
		JSONObject author = lawyer("李律师");
		int first = post(author, "收藏一"), second = post(author, "收藏二"), third = post(author, "收藏三");
		JSONObject me = lawyer("张律师");
		String uid = "" + me.getInt("userId");
		for (int id : new int[] { first, second, third })
			api("collection/save.api", "articleId", "" + id, "userId", uid, "collecionState", "0");
		api("article/likeAriticle.api", "articleId", "" + second, "userId", uid, "likeState", "0");
		login(me.getString("userName"), "secret1");
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_mycollect);
		waitFor(() -> shown(lv) == 3);
		// The list puts the newest collection first, so the third post is on top and the second
		// post sits in the middle row.
		assertEquals("收藏三", text(rows(lv).get(0), R.id.txt_article_title));
		assertEquals("李律师", text(rows(lv).get(1), R.id.txt_article_name));
		ImageView thumbs = (ImageView) rows(lv).get(1).findViewById(R.id.iv_article_thumbs);
		// The middle row is the post liked above, so its thumb must come from the blue thumbs
		// drawable.
		assertEquals(R.drawable.thumbs_blue, shadowOf(thumbs.getDrawable()).getCreatedFromResId());
		// the second star is tapped once the server has answered the first, before the list has that answer
		rows(lv).get(0).findViewById(R.id.iv_article_star).performClick();
		// Polls the server's collection set for this user at most 500 times, 15 ms apart (about
		// 7.5 s), until the first removal is stored.
		for (int i = 0; i < 500 && CircleApi.set(server.collections, me.getInt("userId")).contains(third); i++)
			Thread.sleep(15);
		Thread.sleep(50);
		// The list has not reloaded yet, so index 1 still points at the second post's row and the
		// tap removes that post.
		rows(lv).get(1).findViewById(R.id.iv_article_star).performClick();
		// Both removals must land, leaving only the first post in the list and on the server.
		waitFor(() -> shown(lv) == 1);
		assertEquals("取消收藏！", toast());
		assertEquals("收藏一", text(rows(lv).get(0), R.id.txt_article_title));
		// The server's set prints as one bracketed id. For example, "[12]" if the first post's id
		// is 12.
		assertEquals("[" + first + "]", CircleApi.set(server.collections, me.getInt("userId")).toString());
	}

	@Test
	public void commentsToMeListedAndMarkedRead() throws Exception {
		JSONObject me = lawyer("张律师"), other = lawyer("王律师");
		int id = post(me, "我的文章");
		// Saves a comment on the user's own post, written by the second account, which is passed
		// as "observer".
		api("tcomment/saveAndriod.api", "articleId", "" + id, "userId", "" + me.getInt("userId"), "commentContent", "写得好",
				"observer", "" + other.getInt("userId"));
		login(me.getString("userName"), "secret1");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_mycomment);
		// rows() finds comment rows by their comment layout, so waiting for one row means the
		// comment has loaded.
		waitFor(() -> rows(lv).size() == 1);
		View row = rows(lv).get(0);
		// The screen appends "律师" to the commenter's realName, so "王律师" shows as "王律师律师".
		assertEquals("王律师律师", text(row, R.id.txt_comment_name));
		// The text joins "评论@", the post owner's name and the comment content.
		assertEquals("评论@张律师写得好", text(row, R.id.txt_comment_text));
		assertEquals("我的文章", text(row, R.id.txt_comment_text2));
		// Loading the list must mark the newest stored comment as read on the server.
		assertTrue(server.comments.get(server.comments.size() - 1).getBoolean("read"));
	}

	@Test
	public void myReleasesListedAndOneDeleted() throws Exception {
		JSONObject me = lawyer("张律师");
		int keep = post(me, "留下的"), gone = post(me, "删掉的");
		login(me.getString("userName"), "secret1");
		MyReleaseActivity a = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_myrelease);
		waitFor(() -> rows(lv).size() == 2);
		// Newest first, so the post made second ("删掉的") is on top and is the one deleted.
		assertEquals("删掉的", text(rows(lv).get(0), R.id.txt_article_title));
		// The top delete button switches the list into delete mode, which shows a delete icon on
		// each row.
		click(a, R.id.btn_top_delete);
		waitFor(() -> rows(lv).get(0).findViewById(R.id.iv_article_delete).getVisibility() == View.VISIBLE);
		rows(lv).get(0).findViewById(R.id.iv_article_delete).performClick();
		waitFor(() -> "删除成功！".equals(toast()));
		// The row is gone from the list as well as from the server's article map.
		assertEquals(1, rows(lv).size());
		assertEquals("留下的", text(rows(lv).get(0), R.id.txt_article_title));
		assertTrue(!server.articles.containsKey(gone) && server.articles.containsKey(keep));
	}

	@Test
	public void myCollectionsKeepTheLoadedPagesOnReturnAndRefreshFromTheFirst() throws Exception {
		JSONObject author = lawyer("李律师"), me = lawyer("张律师");
		String uid = "" + me.getInt("userId");
		// Six collections, so the first page (five rows) leaves one post for the second page.
		for (int i = 1; i <= 6; i++)
			api("collection/save.api", "articleId", "" + post(author, "收藏" + i), "userId", uid, "collecionState", "0");
		login(me.getString("userName"), "secret1");
		ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class).setup();
		MyCollectActivity a = c.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_mycollect);
		waitFor(() -> shown(lv) == 5);
		// Calls load-more directly instead of scrolling, which brings the sixth row.
		a.onLoadingMore();
		waitFor(() -> shown(lv) == 6);
		// Opens a post, then collects a seventh while the screen is away. On resume, the list
		// reloads every page it had loaded and shows all seven rather than dropping back to five.
		rows(lv).get(0).findViewById(R.id.ll_article_item).performClick();
		api("collection/save.api", "articleId", "" + post(author, "收藏7"), "userId", uid, "collecionState", "0");
		c.pause().resume();
		waitFor(() -> shown(lv) == 7);
		// Lets main-thread work posted by the resume and reload run before the refresh starts.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// A pull refresh starts again from page 1, so five rows remain. One load-more then brings
		// the other two.
		a.onDownPullRefresh();
		waitFor(() -> shown(lv) == 5);
		a.onLoadingMore();
		waitFor(() -> shown(lv) == 7);
	}

	@Test
	public void listsHideTheirLoadingWhenTheServerFails() throws Exception {
		login(lawyer("张律师").getString("userName"), "secret1");
		String collect = MyHttp.uri.myCollectionList, comment = MyHttp.uri.mycomment, release = MyHttp.uri.myrelease;
		// All three lists now request the same missing path on the test server, so every load
		// fails.
		MyHttp.uri.myCollectionList = MyHttp.uri.mycomment = MyHttp.uri.myrelease = server.http + "/none";
		try {
			failsThenLoadMoreFails(MyCollectActivity.class, R.id.lv_mycollect);
			// The first load's loading dialog must be closed after the failure.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			failsThenLoadMoreFails(MyCommentActivity.class, R.id.lv_mycomment);
			failsThenLoadMoreFails(MyReleaseActivity.class, R.id.lv_myrelease);
		} finally {
			MyHttp.uri.myCollectionList = collect;
			MyHttp.uri.mycomment = comment;
			MyHttp.uri.myrelease = release;
		}
	}

	/** The screen's first load fails, and so does the load-more that its footer starts; the footer hides again. */
	private static void failsThenLoadMoreFails(Class<? extends Activity> screen, int list) {
		// Toast count taken before the screen starts, so the waits below count only this screen's
		// failure toasts.
		int toasts = ShadowToast.shownToastCount();
		RefreshListView lv = (RefreshListView) Robolectric.buildActivity(screen).setup().get().findViewById(list);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		// An idle scroll state makes RefreshListView start a load-more through its footer.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer is the last adapter position. getView returns its view, whose top padding
		// tells whether it is shown.
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		// Top padding 0 means the footer is showing while load-more runs.
		assertEquals(0, footer.getPaddingTop());
		// A second toast comes from the failed load-more.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("网络连接失败，请重新连接！", toast());
		// A negative top padding means the footer is hidden again.
		assertTrue(footer.getPaddingTop() < 0);
	}
}
