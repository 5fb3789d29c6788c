/*
 * Checks the lawyer search opened with a text extra. Two users sharing the name prefix 欧阳 are both
 * listed, and the one without a practice start shows zero years. Tapping the first row opens that
 * user's home page with their userId.
 */
package com.sellerex.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.mylawyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindSeekTest extends AppTest {

	@Test
	public void searchByNameThenOpenTheHomePage() throws Exception {
		int id = newUser(newPhone(), "secret1").put("realName", "欧阳明").put("city", "固原市")
				.put("mainProfessionName", "国际贸易").put("startPractice", "2008-01-01 00:00:00").getInt("userId");
		newUser(newPhone(), "secret1").put("realName", "欧阳亮").put("city", "固原市"); // no practice start
		FindSeekActivity a = Robolectric.buildActivity(FindSeekActivity.class, new Intent().putExtra("text", "欧阳"))
				.setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_find_seek);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getCount());
		View none = lv.getAdapter().getView(1, null, lv);
		// A missing startPractice is shown as 执业0年 instead of failing.
		assertEquals("执业0年", ((TextView) none.findViewById(R.id.btn_time_label)).getText().toString());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("欧阳明", ((TextView) row.findViewById(R.id.txt_recommend_name)).getText().toString());
		assertEquals("固原市", ((TextView) row.findViewById(R.id.txt_recommend_address)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomePagerActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(id, home.getIntExtra("userId", 0));
	}
}
