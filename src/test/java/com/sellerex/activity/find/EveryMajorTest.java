/*
 * Checks the per-major lawyer list. A lawyer with the major 海事 is registered, and the viewer logs
 * in and is given two seconds of looper time. The screen opened with that major then shows the
 * lawyer, and the lawyer's add button leaves a friend invitation in the chat library's stored
 * invitations.
 */
package com.sellerex.activity.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.sellerex.AppTest;
import com.sellerex.mylawyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EveryMajorTest extends AppTest {

	@Test
	public void lawyersOfAMajorAndInviteOne() throws Exception {
		String me = newPhone(), phone = newPhone();
		newUser(me, "secret1");
		newUser(phone, "secret1").put("realName", "李律师").put("city", "上海").put("mainProfessionName", "海事")
				.put("startPractice", "2010-03-01 00:00:00");
		login(me, "secret1");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		EveryMajorActivity a = Robolectric.buildActivity(EveryMajorActivity.class,
				new Intent().putExtra("Name", "海事")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_every_major);
		waitFor(() -> list.getAdapter() != null);
		// The row is built straight from the adapter at the last position, where this lawyer is
		// expected.
		View row = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("李律师", ((TextView) row.findViewById(R.id.txt_recommend_name)).getText().toString());
		row.findViewById(R.id.btn_recommend_add).performClick();
		assertEquals("已发送添加好友申请！", toast());
		// The invitations are read from a private field, keyed by the inviter's phone and then the
		// invitee's, with the greeting as the value.
		Map<String, Map<String, String>> invitations = ReflectionHelpers.getField(EMContactManager.getInstance(), "invitations");
		assertEquals("做个朋友吧！", invitations.get(me).get(phone));
	}
}
