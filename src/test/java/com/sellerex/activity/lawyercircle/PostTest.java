/*
 * Exercises the lawyer-circle screens: post details with comments and replies, starring, liking
 * and sharing, a lawyer's home page, removing a friend, and publishing cases, articles and
 * collaborations. Each test creates approved lawyers with lawyer(), seeds posts, collections or
 * friendships straight into the server, logs in with logIn(), and then opens an activity carrying
 * one int extra. The screens load asynchronously, so assertions on loaded content come after
 * waitFor, and the main looper is idled for fixed times where work is delayed. Results are checked
 * on screen and again in the server's articles, comments, collections, friends and stored uploads.
 */
package com.sellerex.activity.lawyercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.mylawyer.R;
import com.sellerex.server.CircleApi;

import cn.sharesdk.framework.Platform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PostTest extends AppTest {
	/**
	 * One password for every account, so logIn() can sign in any user made by lawyer() without
	 * being passed it.
	 */
	private static final String PWD = "secret1";

	/** An approved lawyer with a name and practice data, as certification leaves them. */
	private static JSONObject lawyer(String name) throws Exception {
		// The profession set here is the one aLawyersHomePageShowsTheirDataAndPosts expects after
		// the home page's prefix.
		JSONObject u = newUser(newPhone(), PWD).put("realName", name).put("city", "杭州市")
				.put("mainProfessionName", "婚姻家庭").put("startPractice", "2015-01-01 00:00:00");
		// Marks the account verified; LoginTest shows that an unverified login lands on
		// CertificationActivity and a verified one on MainActivity, which is why every lawyer here
		// is approved first.
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		return u;
	}

	/** Logs in and lets the chat login (2 s later) and the GET cache expiry pass. */
	private static void logIn(JSONObject u) throws Exception {
		login(u.getString("userName"), PWD);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	/**
	 * setup() takes the activity through create, start and resume; callers pass "Id" for a post
	 * and "userId" for a profile.
	 */
	private static <T extends Activity> T open(Class<T> c, String key, int value) {
		return Robolectric.buildActivity(c, new Intent().putExtra(key, value)).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Asks the adapter for a fresh view with no convertView, so the row reflects adapter data
	 * whether or not it is laid out on screen; i must be below rows().
	 */
	private static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	private static PopupWindow latestPopup() {
		// Null until the app has shown a popup, which is why the share test checks for null before
		// isShowing().
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View popup() {
		return latestPopup().getContentView();
	}

	private static String dialogMessage() {
		// The latest dialog must be an AlertDialog for the cast to succeed.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void readThePostCommentAndReplyToAComment() throws Exception {
		JSONObject author = lawyer("张律师"), other = lawyer("李律师"), me = lawyer("王律师");
		int id = CircleApi.publish(server, author.getInt("userId"), "文章", "文章", "离婚财产分割", "共同财产平分", "法制日报", "")
				.getInt("articleId");
		// Seeds one comment whose observer is other, so the later reply to this row names other as
		// its respondent.
		api("tcomment/saveAndriod.api", "articleId", "" + id, "userId", "" + author.getInt("userId"), "commentContent",
				"说得对", "observer", "" + other.getInt("userId"));
		logIn(me);
		PostDetailsActivity a = open(PostDetailsActivity.class, "Id", id);
		waitFor(() -> rows(a, R.id.lv_post_details) == 1);
		assertEquals("离婚财产分割", text(a, R.id.txt_tiezhi_infortitle));
		assertEquals("张律师", text(a, R.id.txt_tiezhi_name));
		assertEquals("法制日报", text(a, R.id.txt_tiezhi_frome));
		assertEquals("共同财产平分", text(a, R.id.txt_tiezhi_content));
		assertEquals("全部评论（1）", text(a, R.id.txt_tiezhi_allcomment));
		assertEquals("说得对", text(row(a, R.id.lv_post_details, 0), R.id.txt_content_content));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		click(a, R.id.ll_tiezhi_comment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_regional_review).getVisibility());
		type(a, R.id.et_comment, "房产 & 存款");
		click(a, R.id.btn_comment_send);
		// New comments go to the top: after this the user's comment is row 0 and the seeded one
		// moves to row 1.
		waitFor(() -> rows(a, R.id.lv_post_details) == 2);
		assertEquals("房产 & 存款", text(row(a, R.id.lv_post_details, 0), R.id.txt_content_content));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Row 1 is the seeded comment by other, so the reply hint names that lawyer.
		row(a, R.id.lv_post_details, 1).findViewById(R.id.txt_content_reply).performClick();
		assertEquals("回复@李律师", ((TextView) a.findViewById(R.id.et_comment)).getHint().toString());
		type(a, R.id.et_comment, "同意");
		click(a, R.id.btn_comment_send);
		waitFor(() -> rows(a, R.id.lv_post_details) == 3);
		// The posted text is the hint followed by what was typed.
		assertEquals("回复@李律师同意", text(row(a, R.id.lv_post_details, 0), R.id.txt_content_content));
		assertEquals("全部评论（3）", text(a, R.id.txt_tiezhi_allcomment));
		// The reply is the last comment the server recorded: observer is the writer and respondent
		// the one replied to.
		JSONObject reply = server.comments.get(server.comments.size() - 1);
		assertEquals(me.getInt("userId"), reply.getInt("observer"));
		assertEquals(other.getInt("userId"), reply.getInt("respondent"));
		// 3 = the seeded comment + the new comment + the reply.
		assertEquals(3, server.articles.get(id).getInt("articleCommentNum"));

		click(a, R.id.iv_tiezhi_img);
		// Tapping the author's avatar starts an activity carrying the author's userId.
		assertEquals(author.getInt("userId"), shadowOf(a).getNextStartedActivity().getIntExtra("userId", 0));
	}

	@Test
	public void starLikeAndShareFromTheDetails() throws Exception {
		JSONObject author = lawyer("赵律师"), me = lawyer("钱律师");
		int id = CircleApi.publish(server, author.getInt("userId"), "案例", "求助", "工伤认定", "怎么认定", "", "")
				.getInt("articleId");
		logIn(me);
		PostDetailsActivity a = open(PostDetailsActivity.class, "Id", id);
		waitFor(() -> text(a, R.id.txt_tiezhi_infortitle).equals("工伤认定"));
		click(a, R.id.iv_tiezhi_star);
		click(a, R.id.iv_tiezhi_thumbs);
		// The like count changes on screen straight away, while the server's star and like are
		// awaited below.
		assertEquals("1", text(a, R.id.txt_article_tiezhi_likenum));
		int uid = me.getInt("userId");
		// CircleApi.set returns the per-user set of article ids in server.collections.
		waitFor(() -> CircleApi.set(server.collections, uid).contains(id) && server.articles.get(id).optInt("likeNum") == 1);

		click(a, R.id.btn_tiezhi_share);
		waitFor(() -> latestPopup() != null
				&& latestPopup().isShowing());
		PopupWindow share = latestPopup();
		share.getContentView().findViewById(R.id.ll_shar_wechat).performClick();
		// Choosing WeChat closes the share popup; Platform.lastShared then holds the post title as
		// the share title.
		waitFor(() -> !share.isShowing());
		assertEquals("工伤认定", Platform.lastShared.get("title"));
	}

	@Test
	public void aLawyersHomePageShowsTheirDataAndPosts() throws Exception {
		JSONObject owner = lawyer("孙律师").put("practiceOrganization", "明理律师事务所"), me = lawyer("周律师");
		int first = CircleApi.publish(server, owner.getInt("userId"), "案例", "求助", "合同纠纷", "正文", "", "").getInt("articleId");
		CircleApi.publish(server, owner.getInt("userId"), "文章", "文章", "劳动仲裁", "正文", "", "");
		// The user has starred the first post, so opening it from the home page passes star=true.
		CircleApi.set(server.collections, me.getInt("userId")).add(first);
		logIn(me);
		HomePagerActivity a = open(HomePagerActivity.class, "userId", owner.getInt("userId"));
		waitFor(() -> text(a, R.id.txt_home_name).equals("孙律师"));
		assertEquals("专业:婚姻家庭", text(a, R.id.txt_home_major));
		assertEquals("明理律师事务所", text(a, R.id.txt_home_practiceOrganization));
		assertTrue(text(a, R.id.txt_home_time).matches("执业年限:\\d+年"));
		assertEquals("加好友", text(a, R.id.btn_home_isfriend));
		// Both of the owner's posts are listed, newest first: row 0 is the second one published.
		assertEquals(2, rows(a, R.id.lv_home_page));
		assertEquals("劳动仲裁", text(row(a, R.id.lv_home_page, 0), R.id.txt_home_title));

		ListView lv = (ListView) a.findViewById(R.id.lv_home_page);
		// Row 1 is the first post; its click must open the details with its id and the starred
		// flag.
		lv.performItemClick(row(a, R.id.lv_home_page, 1), 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(first, i.getIntExtra("Id", 0));
		assertTrue(i.getBooleanExtra("star", false));
	}

	@Test
	public void tapsOnAPostThatFailedToLoadDoNothing() throws Exception {
		JSONObject me = lawyer("褚律师");
		// A fresh id no article has, so loading the details fails and shows the network error
		// toast.
		int id = server.newId(); // a post that is gone
		logIn(me);
		PostDetailsActivity a = open(PostDetailsActivity.class, "Id", id);
		waitFor(() -> "网络连接失败，请重新连接！".equals(toast()));
		click(a, R.id.iv_tiezhi_thumbs);
		click(a, R.id.iv_tiezhi_img);
		click(a, R.id.ll_tiezhi_comment);
		type(a, R.id.et_comment, "还在吗");
		click(a, R.id.btn_comment_send);
		// With nothing loaded, none of the taps above may start an activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void deleteAFriendThenInviteThemAgain() throws Exception {
		JSONObject friend = lawyer("吴律师"), me = lawyer("郑律师");
		// Friendship is stored in both directions, and deletion must remove both.
		CircleApi.set(server.friends, me.getInt("userId")).add(friend.getInt("userId"));
		CircleApi.set(server.friends, friend.getInt("userId")).add(me.getInt("userId"));
		logIn(me);
		HomePagerActivity a = open(HomePagerActivity.class, "userId", friend.getInt("userId"));
		waitFor(() -> text(a, R.id.btn_home_isfriend).equals("删除好友"));
		click(a, R.id.btn_home_isfriend);
		waitFor(() -> text(a, R.id.btn_home_isfriend).equals("加好友"));
		assertEquals("删除成功！", toast());
		assertTrue(!server.friends.get(me.getInt("userId")).contains(friend.getInt("userId")));
		assertTrue(!server.friends.get(friend.getInt("userId")).contains(me.getInt("userId")));

		// After deletion the same button sends a friend request rather than adding the friend
		// directly.
		click(a, R.id.btn_home_isfriend);
		assertEquals("已发送添加好友申请！", toast());
	}

	/** Writes the title and body, sends, and waits for the screen's answer. */
	private static void release(ReleaseCaseActivity a, String title) {
		type(a, R.id.edt_title, title);
		type(a, R.id.edt_main_content, "详情请联系");
		click(a, R.id.btn_circle_release);
		waitFor(() -> "发布成功！".equals(toast()));
	}

	/**
	 * Scans every row through row(); rows without a title view are skipped by the null check.
	 */
	private static boolean listed(Activity main, int list, String title) {
		for (int i = 0; i < rows(main, list); i++) {
			TextView t = (TextView) row(main, list, i).findViewById(R.id.txt_article_title);
			if (t != null && t.getText().toString().equals(title))
				return true;
		}
		return false;
	}

	@Test
	public void publishACaseAnArticleWithAPhotoAndACollaboration() throws Exception {
		JSONObject me = lawyer("冯律师");
		logIn(me);
		// nanoTime makes the titles unique, so stored() and listed() find this test's posts among
		// any others the server holds.
		String tag = "" + System.nanoTime();
		// With no type chosen, the screen releases a case; its stored type is checked at the end.
		ReleaseCaseActivity a = Robolectric.buildActivity(ReleaseCaseActivity.class).setup().get();
		release(a, "案例" + tag);

		ReleaseCaseActivity b = Robolectric.buildActivity(ReleaseCaseActivity.class).setup().get();
		click(b, R.id.iv_release_top_sanjiao);
		// The top popup switches the form to an article, which requires a source and can carry
		// photos.
		popup().findViewById(R.id.txt_fabuwenzhang).performClick();
		pick(b, new byte[] { 1, 2, 3 });
		// One photo picked leaves two, and after the second pick one is left.
		assertEquals("还能添加2张照片！", text(b, R.id.circle_add_num));
		type(b, R.id.edt_title, "文章" + tag);
		type(b, R.id.edt_main_content, "详情请联系");
		click(b, R.id.btn_circle_release);
		assertEquals("来源为必填项！", toast());
		// The missing source is refused with a toast only; no progress dialog is left showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		pick(b, new byte[] { 4, 5 });
		assertEquals("还能添加1张照片！", text(b, R.id.circle_add_num));
		type(b, R.id.edt_frome, "人民法院报");
		release(b, "文章" + tag);

		ReleaseCaseActivity c = Robolectric.buildActivity(ReleaseCaseActivity.class).setup().get();
		click(c, R.id.iv_release_top_sanjiao);
		// Collaboration needs a subtype, picked from a second popup.
		popup().findViewById(R.id.txt_fabuhezuo).performClick();
		click(c, R.id.lv_release_sanjiao);
		popup().findViewById(R.id.txt_zhaopin).performClick();
		release(c, "合作" + tag);

		JSONObject article = stored("文章" + tag);
		assertEquals("人民法院报", article.getString("articleResource"));
		// Images are stored as one comma-separated string in picking order; server.stored maps
		// each name to the uploaded bytes.
		String[] images = article.getString("articleImage").split(",");
		assertEquals(2, images.length);
		assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, server.stored.get(images[0])));
		assertTrue(Arrays.equals(new byte[] { 4, 5 }, server.stored.get(images[1])));
		// The last release opens the main screen, whose three lists must each show this test's
		// post.
		Activity main = started(c);
		waitFor(() -> listed(main, R.id.lv_case, "案例" + tag) && listed(main, R.id.lv_article, "文章" + tag)
				&& listed(main, R.id.lv_collaboration, "合作" + tag));
		assertEquals("招聘", stored("合作" + tag).getString("articleType"));
		assertEquals("求助", stored("案例" + tag).getString("articleType"));
	}

	/** Picks a new picture in the gallery, whose provider gives the file's path in the DATA column. */
	private static void pick(ReleaseCaseActivity a, byte[] picture) throws Exception {
		// The picture's bytes go into a real temporary file, since the screen reads the picked
		// image from the path in the DATA column.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), picture);
		click(a, R.id.circle_add_img);
		// Choosing a photo starts the gallery activity that receiveResult answers below.
		popup().findViewById(R.id.btn_choose_photo).performClick();
		Uri picked = Uri.parse("content://gallery/images/" + photo.getName());
		String[] columns = { "_id", "_display_name", MediaStore.Images.Media.DATA }, row = { "7", photo.getName(), photo.getPath() };
		// The cursor has one row: moveToFirst always succeeds, getColumnIndex gives a name's
		// position in columns (-1 if absent), and getString reads row by that index.
		shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return Arrays.asList(columns).indexOf(column);
			}

			public String getString(int column) {
				return row[column];
			}

			public void close() {
			}
		});
		// Answers the gallery intent the screen started with the picked URI, as a successful pick.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
	}

	/**
	 * Returns the first article with that exact title, or null if none.
	 */
	private static JSONObject stored(String title) throws Exception {
		for (JSONObject p : server.articles.values())
			if (p.getString("articleTitle").equals(title))
				return p;
		return null;
	}

	@Test
	public void emptyTitleIsRefusedAndLeavingAsksOnlyAfterTyping() throws Exception {
		logIn(lawyer("陈律师"));
		ReleaseCaseActivity a = Robolectric.buildActivity(ReleaseCaseActivity.class).setup().get();
		click(a, R.id.img_toprelease_back);
		// With nothing typed, back finishes the screen without asking.
		assertTrue(a.isFinishing());

		ReleaseCaseActivity b = Robolectric.buildActivity(ReleaseCaseActivity.class).setup().get();
		// Post count before the attempt, to prove the refused release adds nothing even after the
		// looper has run for a second.
		int posts = server.articles.size();
		type(b, R.id.edt_main_content, "只有正文");
		click(b, R.id.btn_circle_release);
		assertEquals("标题、内容不能为空！", dialogMessage());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(posts, server.articles.size());
		click(b, R.id.img_toprelease_back);
		// Once something is typed, back asks for confirmation and the screen stays open.
		assertEquals("是否退出编辑？", dialogMessage());
		assertTrue(!b.isFinishing());
	}
}
