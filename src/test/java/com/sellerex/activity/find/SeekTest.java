/*
 * Exercises the lawyer search screen against the loopback server. Seeded lawyers are filtered by
 * city through the picker popup and by major through the result of the major screen, then
 * reordered through the sort popup. Typing filters the local friend list until a server search is
 * asked for. Paging and pull-to-refresh restart at page one while keeping the filters, and a
 * friend found here can be chatted with. Each search step is detected when the activity's adapter
 * field is replaced.
 */
package com.sellerex.activity.find;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.adapter.SeekAdapter;
import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.bean.GetMajorBean;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.easemob.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SeekTest extends AppTest {

	/**
	 * Registers a lawyer under a fresh phone with the given profile fields and a practice start at
	 * the beginning of the given year.
	 */
	private static JSONObject lawyer(String name, String city, String major, String start) throws Exception {
		return newUser(newPhone(), "secret1").put("realName", name).put("city", city).put("mainProfessionName", major)
				.put("startPractice", start + "-01-01 00:00:00").put("isLawyer", true);
	}

	private static int id(JSONObject user) throws Exception {
		return user.getInt("userId");
	}

	private static void befriend(int my, int friend) throws Exception {
		// Makes the two users friends through the server's API, as another client would.
		api("user/addFriendFriend.api", "my", "" + my, "friend", "" + friend);
	}

	/** Logs in (and into the chat service, 2 s later) and opens the search screen by its intent. */
	private static SeekActivity seek(String phone) {
		login(phone, "secret1");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		SeekActivity a = Robolectric.buildActivity(SeekActivity.class).setup().get();
		waitFor(() -> a.list2 != null && a.adapter != null);
		return a;
	}

	/** Does what the screen offers and waits for the new search answer. */
	private static void search(SeekActivity a, Runnable action) {
		// The current adapter is captured first, and the wait ends only when the screen has
		// installed a different one, so an action that brings no new answer times out.
		SeekAdapter old = a.adapter;
		action.run();
		waitFor(() -> a.adapter != old);
	}

	/** The texts of view nameId in the rows the list shows. */
	private static List<String> rows(ListView lv, int nameId) {
		// Works with or without header views and builds every data row through the adapter instead
		// of reading on-screen children.
		ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++)
			names.add(((TextView) ad.getView(i, null, lv).findViewById(nameId)).getText().toString());
		return names;
	}

	private static List<String> lawyers(SeekActivity a) {
		return rows((ListView) a.findViewById(R.id.lv_seek), R.id.txt_recommend_name);
	}


	private static void pickCity(SeekActivity a, String province, String city) {
		search(a, () -> {
			click(a, R.id.ll_seek_city);
			shadowOf(Looper.getMainLooper()).idle();
			// The province is tapped before its city, in the picker's two lists.
			tap(R.id.province_listView, province);
			tap(R.id.city_listView, city);
		});
	}

	private static void pickMajor(SeekActivity a, String name) {
		search(a, () -> {
			click(a, R.id.ll_seek_major);
			// The major screen is started for a result, so it is built from the captured intent
			// and its result is handed back by hand.
			ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
			MajorActivity m = Robolectric.buildActivity(MajorActivity.class, i.intent).setup().get();
			ListView lv = (ListView) m.findViewById(R.id.lv_major);
			// Waits for the full list of 19 majors before choosing one.
			waitFor(() -> lv.getCount() == 19);
			for (int p = 0; p < lv.getCount(); p++)
				if (((GetMajorBean) lv.getItemAtPosition(p)).getProfessionName().equals(name))
					lv.performItemClick(null, p, p);
			shadowOf(a).receiveResult(i.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		});
	}

	private static void sort(SeekActivity a, int option) {
		search(a, () -> {
			click(a, R.id.ll_seek_capacity);
			popupContent().findViewById(option)
					.performClick();
		});
	}

	@Test
	public void narrowByCityMajorAndEachSort() throws Exception {
		String me = newPhone();
		// The viewer's coordinates let the closest sort rank 甲, 0.1 degree away on each axis,
		// ahead of 丙 at 100, 40.
		newUser(me, "secret1").put("lng", 91.1).put("lat", 29.6);
		lawyer("甲律师", "拉萨市", "海事海商", "2001").put("lng", 91.2).put("lat", 29.7);
		lawyer("乙律师", "拉萨市", "刑事辩护", "1995");
		lawyer("丙律师", "拉萨市", "海事海商", "1998").put("lng", 100).put("lat", 40);
		lawyer("丁律师", "日喀则市", "海事海商", "1990");
		lawyer("戊律师", "日喀则市", "知识产权", "2003");
		lawyer("己律师", "山南市", "知识产权", "2004");
		SeekActivity a = seek(me);
		assertTrue(!lawyers(a).isEmpty());
		pickCity(a, "西藏自治区", "拉萨市");
		assertEquals(asList("甲律师", "乙律师", "丙律师"), lawyers(a));
		pickMajor(a, "海事海商");
		assertEquals("海事海商", ((TextView) a.findViewById(R.id.txt_seek_major)).getText().toString());
		assertEquals(asList("甲律师", "丙律师"), lawyers(a));
		sort(a, R.id.txt_practice_age);
		// By practice age, 丙 from 1998 comes before 甲 from 2001.
		assertEquals(asList("丙律师", "甲律师"), lawyers(a));
		sort(a, R.id.txt_my_closest);
		assertEquals(asList("甲律师", "丙律师"), lawyers(a));
		// Choosing 全国 in both lists clears the city filter, so the next major filter spans all
		// cities.
		pickCity(a, "全国", "全国");
		pickMajor(a, "知识产权");
		// 戊 and 己 come from two different cities, which shows the city filter is gone.
		assertEquals(asList("戊律师", "己律师"), lawyers(a));
	}

	@Test
	public void friendsWhileTypingThenServerSearchAndHomePage() throws Exception {
		String me = newPhone();
		int myId = id(newUser(me, "secret1"));
		JSONObject friend = lawyer("黎明远", "银川市", "合同纠纷", "2005");
		lawyer("黎明亮", "银川市", "合同纠纷", "2006");
		befriend(myId, id(friend));
		befriend(myId, id(lawyer("张三", "银川市", "合同纠纷", "2007")));
		SeekActivity a = seek(me);
		ListView lv = (ListView) a.findViewById(R.id.lv_seek);
		// Typing only filters the friend list locally. "li" matches 黎明远 by letters, 黎明亮 is not a
		// friend, and 张三 does not match.
		type(a, R.id.edt_seek, "li");
		assertEquals(asList("黎明远"), rows(lv, R.id.name));
		type(a, R.id.edt_seek, "黎明");
		assertEquals(asList("黎明远"), rows(lv, R.id.name));
		assertEquals("黎明", ((TextView) a.findViewById(R.id.search_friends_text)).getText().toString());
		search(a, () -> click(a, R.id.search_ll));
		// The server search reaches lawyers beyond the friends, so 黎明亮 appears too.
		assertTrue(lawyers(a).containsAll(asList("黎明远", "黎明亮")));
		type(a, R.id.edt_seek, "合同纠纷");
		// No friend's name contains the major, so the local list is empty, yet the server search
		// below matches all three by major.
		assertEquals(asList(), rows(lv, R.id.name));
		search(a, () -> click(a, R.id.search_ll));
		List<String> found = lawyers(a);
		assertTrue(found.containsAll(asList("黎明远", "黎明亮", "张三")));
		int row = found.indexOf("黎明远");
		View view = a.adapter.getView(row, null, lv);
		// Rows of existing friends show 已添加 on the add button.
		assertEquals("已添加", ((TextView) view.findViewById(R.id.btn_recommend_add)).getText().toString());
		// The adapter's row index is shifted by the header count to form the list position.
		lv.performItemClick(view, row + lv.getHeaderViewsCount(), 0);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomePagerActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(id(friend), home.getIntExtra("userId", 0));
	}

	private static List<String> messages(ChatActivity c) {
		return rows((ListView) c.findViewById(R.id.listview), R.id.tv);
	}

	private static void send(ChatActivity c, String text) {
		type(c, R.id.et_sendmessage, text);
		click(c, R.id.send);
	}

	@Test
	public void chatWithAFriend() throws Exception {
		String me = newPhone(), phone = newPhone();
		int myId = id(newUser(me, "secret1").put("realName", "周律师"));
		befriend(myId, id(newUser(phone, "secret1").put("realName", "吴律师")));
		SeekActivity a = seek(me);
		type(a, R.id.edt_seek, "吴");
		ListView lv = (ListView) a.findViewById(R.id.lv_seek);
		// Clicking the first data row of the filtered friend list opens the chat with that friend.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		ChatActivity c = started(a);
		assertEquals("吴律师", ((TextView) c.findViewById(R.id.chatName)).getText().toString());
		send(c, "你好");
		send(c, "明天开庭");
		assertEquals(asList("你好", "明天开庭"), messages(c));
		// Logging in as the friend and opening a chat tagged with the sender shows both messages
		// on the other side.
		login(phone, "secret1");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ChatActivity theirs = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("tagname", me).putExtra("tagrealname", "周律师")).setup().get();
		assertEquals(asList("你好", "明天开庭"), messages(theirs));
		ListView list = (ListView) theirs.findViewById(R.id.listview);
		assertEquals(0, list.getAdapter().getItemViewType(0)); // received: chat_item1
	}

	@Test
	public void refreshAndNewFilterStartAgainAtPageOne() throws Exception {
		String me = newPhone();
		newUser(me, "secret1");
		// Eleven lawyers, one more than a page of ten, with the practice year falling by one per
		// index, so 林律师0 has the shortest practice.
		for (int i = 0; i < 11; i++)
			lawyer("林律师" + i, "林芝市", "海事海商", "" + (2010 - i));
		SeekActivity a = seek(me);
		pickCity(a, "西藏自治区", "林芝市");
		search(a, a::onLoadingMore);
		assertEquals(11, lawyers(a).size());
		search(a, a::onDownPullRefresh);
		// A refresh drops back to the first page of ten.
		assertEquals(10, lawyers(a).size());
		search(a, a::onLoadingMore);
		assertEquals(11, lawyers(a).size());
		// load more and refresh keep the sort and the name search
		sort(a, R.id.txt_practice_age);
		search(a, a::onLoadingMore);
		// With the longest practice first, 林律师0 comes eleventh.
		assertEquals("林律师0", lawyers(a).get(10));
		type(a, R.id.edt_seek, "林律师1");
		search(a, () -> click(a, R.id.search_ll));
		search(a, a::onDownPullRefresh);
		// The name search matches both names that begin with 林律师1, and the refresh keeps it.
		assertEquals(asList("林律师1", "林律师10"), lawyers(a));
	}

	@Test
	public void typingWithoutTheFriendListThenSearch() throws Exception {
		String me = newPhone();
		newUser(me, "secret1");
		lawyer("韦律师", "哈密市", "合同纠纷", "2001");
		login(me, "secret1");
		String friends = MyHttp.uri.getfriends;
		// The friend-list URL is shared static state, so it is pointed at /none.api and restored
		// in the finally block.
		MyHttp.uri.getfriends = server.http + "/none.api";
		try {
			SeekActivity a = Robolectric.buildActivity(SeekActivity.class).setup().get();
			// Only the adapter is awaited here; the seek helper, which also waits for list2, is
			// not used.
			waitFor(() -> a.adapter != null);
			type(a, R.id.edt_seek, "韦律师");
			search(a, () -> click(a, R.id.search_ll));
			// Even with the friend list failed, the server search still finds the lawyer.
			assertEquals(asList("韦律师"), lawyers(a));
		} finally {
			MyHttp.uri.getfriends = friends;
		}
	}
}
