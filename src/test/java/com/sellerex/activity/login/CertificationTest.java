package com.sellerex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.bean.Area;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CertificationTest extends AppTest {

	private static CertificationActivity certification() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		return (CertificationActivity) login(phone, "secret1");
	}

	private static String text(CertificationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls the picker's list to the named area and taps it. */
	private static void tap(int list, String name) {
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = (ListView) menu.findViewById(list);
		for (int i = 0; i < lv.getCount(); i++)
			if (((Area) lv.getItemAtPosition(i)).getName().equals(name)) {
				lv.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				lv.getChildAt(i - lv.getFirstVisiblePosition()).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no " + name);
	}

	private static void pickCity(CertificationActivity a, String province, String city) {
		click(a, R.id.layout_cer_city);
		shadowOf(Looper.getMainLooper()).idle();
		tap(R.id.province_listView, province);
		tap(R.id.city_listView, city);
	}

	@Test
	public void pickProvinceThenCity() throws Exception {
		CertificationActivity a = certification();
		pickCity(a, "广东省", "深圳市");
		assertEquals("深圳市", text(a, R.id.txt_certification_city));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		CertificationActivity a = certification();
		click(a, R.id.btn_submit_certification);
		assertEquals("请输入真实姓名", toast());
		assertTrue(!server.user(MyApp.userData.userId).getBoolean("isVerification") && !a.isFinishing());
	}
}
