/*
 * Drives three screens under the Find tab. The litigation-fee calculator is checked against worked
 * amounts and fixed-fee case types. The law search is followed from the form to the result list to
 * an article's web view. Failure handling is checked by pointing request URLs in MyHttp.uri at
 * /none.api and then restoring them.
 */
package com.sellerex.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sellerex.AppTest;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FindTest extends AppTest {

	/** Opens the Find tab of the main screen and taps one of its rows. */
	private static Activity find(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("发现");
		shadowOf(Looper.getMainLooper()).idle();
		click(main, row);
		return started(main);
	}

	private static void compute(Activity a, int type, String amount, String accp, String exec, String save) {
		// A negative type leaves the current case type; otherwise the type popup is opened and its
		// item at that position is clicked.
		if (type >= 0) {
			click(a, R.id.iv_find_case_type);
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
			items.performItemClick(null, type, type);
		}
		type(a, R.id.bid_price, amount);
		click(a, R.id.btn_jisuan);
		TextView accept = (TextView) a.findViewById(R.id.txt_accept_cost);
		// The accept fee is waited for as the sign that the calculation has finished; the other
		// two fees are then read once.
		waitFor(() -> accp.equals(accept.getText().toString()));
		assertEquals(exec, ((TextView) a.findViewById(R.id.txt_execute_cost)).getText().toString());
		assertEquals(save, ((TextView) a.findViewById(R.id.txt_save_cost)).getText().toString());
	}

	@Test
	public void litigationFees() {
		Activity a = find(R.id.rl_ssf);
		// The first case below adds up as 50 + 2250 + 1000 = 3300 for acceptance, 50 + 2100 = 2150
		// for execution and 30 + 990 + 250 = 1270 for preservation.
		assertTrue(a instanceof LegalCostActivity);
		// 财产案件 150000: 50 + 90000 × 2.5% + 50000 × 2%; 执行 50 + 140000 × 1.5%; 保全 30 + 99000 × 1% + 50000 × 0.5%
		compute(a, -1, "150000", "3300元", "2150元", "1270元");
		// top bands, and the 5000 cap of the preservation fee
		compute(a, -1, "30000000", "191800元", "97400元", "5000元");
		// An empty amount under the type kept from before asks for the amount and blanks the other
		// two fees.
		compute(a, -1, "", "请输入标的额", "", "");
		// Case types 2 and 5 give fixed fees without any amount; the money toggle is checked only
		// after type 5.
		compute(a, 2, "", "50～300元", "50～500元", "30元");
		compute(a, 5, "", "10元", "50～500元", "30元");
		assertFalse(((ToggleButton) a.findViewById(R.id.tbt_ismoney)).isEnabled());
	}

	/** Searches from the law search form; returns the result screen once its list has arrived. */
	private static ListView search(Activity form, int category, String keyword) {
		// Category 0 keeps whichever category the form has selected.
		if (category != 0)
			click(form, category);
		type(form, R.id.edt_find_sousuo, keyword);
		click(form, R.id.btn_flcx_sousuo);
		Activity results = started(form);
		ListView list = (ListView) results.findViewById(R.id.lv_flcx);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static int rows(ListView list) {
		// Counts only data rows by unwrapping the header adapter that the list wraps around its
		// own.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void searchLawsAndReadOne() {
		Activity form = find(R.id.rl_flcx);
		assertEquals(1, rows(search(form, R.id.rb_zcck, "2.5%")));
		// 全文: the keyword is in the article's text, not in its title
		ListView list = search(form, R.id.rb_flfg, "离婚");
		assertEquals(1, rows(list));
		// The first data row sits after the header views, so the header count is its list
		// position.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("中华人民共和国民法典 第一千零七十九条", ((TextView) row.findViewById(R.id.txt_item_flcx_title)).getText().toString());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		// The article screen was started from the results activity, which is reached through the
		// list's context.
		Activity law = started((Activity) list.getContext());
		WebView web = (WebView) law.findViewById(R.id.wv_web_view);
		// The article text arrives asynchronously through loadDataWithBaseURL, which the shadow
		// records.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如果感情确已破裂，调解无效的，应当准予离婚。"));
	}

	/** A failed request closes the loading dialog; a failed load more loses no page. */
	@Test
	public void failedLoads() {
		String webview = MyHttp.uri.webview, flcx = MyHttp.uri.flcx;
		// These URLs are static and shared by every test, so the finally block restores them even
		// when an assertion fails.
		MyHttp.uri.webview = MyHttp.uri.flcx = server.http + "/none.api";
		try {
			Robolectric.buildActivity(FlcxDActivity.class, new Intent().putExtra("links", "wk2e94")).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			assertEquals("网络连接失败，请重新连接！", toast());
			// all 17 laws: the first load fails, so the next load more asks for page 1 again
			FlcxListViewActivity a = Robolectric.buildActivity(FlcxListViewActivity.class,
					new Intent().putExtra("keyword", "").putExtra("law_type_id", "")).setup().get();
			Dialog first = ShadowDialog.getLatestDialog();
			waitFor(() -> !first.isShowing());
			// Restoring the list URL before onLoadingMore lets the retry succeed.
			MyHttp.uri.flcx = flcx;
			ListView lv = (ListView) a.findViewById(R.id.lv_flcx);
			a.onLoadingMore();
			waitFor(() -> lv.getAdapter() != null);
			// Ten rows out of 17 laws shows that the retry fetched the first page rather than a
			// later one.
			assertEquals(10, rows(lv));
		} finally {
			MyHttp.uri.webview = webview;
			MyHttp.uri.flcx = flcx;
		}
	}
}
