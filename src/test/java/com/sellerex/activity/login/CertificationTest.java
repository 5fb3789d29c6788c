/*
 * Drives the certification form that a new, unverified account reaches after logging in: name,
 * city from a province and city list, major from MajorActivity, practice year from a date picker
 * and a licence photo from the gallery. pickCity and pickMajor wrap the two sub-flows; pickMajor
 * runs MajorActivity on its own and hands its result back with receiveResult. Success is checked
 * in the server's user record and MyApp.userData; an empty name must be refused and leave the
 * account unverified.
 */
package com.sellerex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.activity.find.MajorActivity;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;

public class CertificationTest extends AppTest {

	private static CertificationActivity certification() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		// A new account is not yet verified, so login returns the certification screen.
		return (CertificationActivity) login(phone, "secret1");
	}

	private static String text(CertificationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	private static void pickCity(CertificationActivity a, String province, String city) {
		click(a, R.id.layout_cer_city);
		// Runs the main looper so the city picker is up before its lists are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tap(R.id.province_listView, province);
		tap(R.id.city_listView, city);
	}

	/** Opens the major list from the form and picks the row at the position. */
	private static void pickMajor(CertificationActivity a, int position) {
		click(a, R.id.txt_certification_major);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		MajorActivity m = Robolectric.buildActivity(MajorActivity.class, r.intent).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.lv_major);
		// performItemClick below uses the child view at the position, so the list must have laid
		// out more children than that.
		waitFor(() -> lv.getChildCount() > position);
		assertEquals(19, lv.getCount());
		lv.performItemClick(lv.getChildAt(position), position, 0);
		assertTrue(m.isFinishing());
		// Passes MajorActivity's result code and intent back to the form as the answer to its
		// request.
		shadowOf(a).receiveResult(r.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
	}

	@Test
	public void submitCompleteCertification() throws Exception {
		CertificationActivity a = certification();
		type(a, R.id.et_certification_name, "张律师");
		pickCity(a, "内蒙古自治区", "呼和浩特市");
		// The chosen city is shortened to three characters plus an ellipsis in the form.
		assertEquals("呼和浩...", text(a, R.id.txt_certification_city));
		// Position 5 is the major that appears in the stored record below.
		pickMajor(a, 5);
		click(a, R.id.txt_certification_time);
		View year = popupContent();
		((DatePicker) year.findViewById(R.id.datePicker)).updateDate(2010, 0, 1);
		// Only the year is shown; the server stores it as January 1 at midnight of that year.
		assertEquals("2010", text(a, R.id.txt_certification_time));
		click(a, R.id.rl_lawyer_card);
		// Item 1 of the photo dialog starts the gallery request answered below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		click(a, R.id.btn_submit_certification);
		waitFor(a::isFinishing);
		assertTrue(started(a) instanceof MainActivity);
		assertTrue(MyApp.userData.isVerification);
		JSONObject u = server.user(MyApp.userData.userId);
		assertEquals("张律师 呼和浩特市 刑事辩护 2010-01-01 00:00:00", u.getString("realName") + " " + u.getString("city")
				+ " " + u.getString("mainProfessionName") + " " + u.getString("startPractice"));
		// lawCertificate names an uploaded file the server kept.
		assertTrue(server.stored.containsKey(u.getString("lawCertificate")));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		CertificationActivity a = certification();
		click(a, R.id.btn_submit_certification);
		assertEquals("请输入真实姓名", toast());
		assertTrue(!server.user(MyApp.userData.userId).getBoolean("isVerification") && !a.isFinishing());
	}
}
