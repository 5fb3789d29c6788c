/*
 * Tests edits on the profile screen MyinfoActivity: basic info, practice info, head image and
 * lawyer card photo. Each edit is checked three ways: on the server's user record u, in the cached
 * MyApp.userData, and on a fresh screen after logging in again. Robolectric does not start the
 * screens this one opens, so pickMajor and pickAndCrop take the recorded intents and answer them
 * with receiveResult.
 */
package com.sellerex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.activity.find.MajorActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MyinfoTest extends AppTest {

	private static MyinfoActivity info() {
		return Robolectric.buildActivity(MyinfoActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	/** Taps an arrow that opens the major list, picks the major at that row and brings the choice back. */
	private static void pickMajor(MyinfoActivity a, int arrow, int row) {
		// The arrow starts MajorActivity for a result. The recorded intent is used to build that
		// screen by hand.
		click(a, arrow);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		MajorActivity m = Robolectric.buildActivity(MajorActivity.class, i).setup().get();
		AdapterView<?> lv = (AdapterView<?>) m.findViewById(R.id.lv_major);
		// The major list loads asynchronously, so wait until the wanted row exists.
		waitFor(() -> lv.getCount() > row);
		MySpaceTest.item(lv, row);
		// Hands MajorActivity's result code and intent back to the profile screen, as the system
		// would on return.
		shadowOf(a).receiveResult(i, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
	}


	@Test
	public void editBasicInfoKeptOnServerAndAfterRestart() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		login(phone, "secret1");
		MyinfoActivity a = info();
		click(a, R.id.btn_edit1);
		type(a, R.id.edt_article_name2, "张三");
		// Major row 1 is stored as professionId1 "2". In the practice test, row 3 gives "4".
		pickMajor(a, R.id.iv_infor_major_down, 1);
		click(a, R.id.iv_infor_city_down);
		tap(R.id.province_listView, "广东省");
		tap(R.id.city_listView, "深圳市");
		click(a, R.id.iv_infor_time_down);
		((DatePicker) popupContent().findViewById(R.id.datePicker)).updateDate(2010, 0, 1);
		click(a, R.id.btn_edit2);
		waitFor(() -> "修改基本信息成功！".equals(toast()));
		assertEquals("张三", u.getString("realName"));
		assertEquals("深圳市", u.getString("city"));
		assertEquals("2", u.getString("professionId1"));
		assertEquals("2010-01-01 00:00:00", u.getString("startPractice"));
		assertEquals("张三", MyApp.userData.realname);

		// A second edit that changes only the name must keep the major chosen in the first edit.
		MyinfoActivity b = info();
		click(b, R.id.btn_edit1);
		type(b, R.id.edt_article_name2, "张小三");
		click(b, R.id.btn_edit2);
		waitFor(() -> "张小三".equals(MyApp.userData.realname));
		assertEquals("2", u.getString("professionId1"));

		// Logging in again reloads the user data from the server, so the new screen shows what the
		// server kept.
		login(phone, "secret1");
		MyinfoActivity c = info();
		assertEquals("张小三", text(c, R.id.edt_article_name2));
		assertEquals("深圳市", text(c, R.id.txt_info_city));
		assertEquals(u.getString("mainProfessionName"), text(c, R.id.txt_article_major));
		// The start-practice field shows only the year.
		assertEquals("2010", text(c, R.id.txt_article_time));
	}

	@Test
	public void editPracticeInfoKeptOnServerAndAfterRestart() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		login(phone, "secret1");
		MyinfoActivity a = info();
		click(a, R.id.btn_edit3);
		// Row 3 of the major list becomes professionId2 "4".
		pickMajor(a, R.id.iv_infor_major2_down, 3);
		type(a, R.id.edt_card_id, "A12345");
		type(a, R.id.edt_institution, "正义律师事务所");
		type(a, R.id.edt_office_address, "深圳市 福田区");
		type(a, R.id.edt_email_address, "z@example.com");
		click(a, R.id.btn_edit4);
		waitFor(() -> "修改执业信息成功！".equals(toast()));
		assertEquals("4", u.getString("professionId2"));
		assertEquals("A12345", u.getString("practiceNumber"));
		assertEquals("深圳市 福田区", u.getString("address"));
		assertEquals("z@example.com", MyApp.userData.email);

		login(phone, "secret1");
		MyinfoActivity c = info();
		assertEquals(u.getString("secondProfessionName"), text(c, R.id.txt_second_major));
		assertEquals("正义律师事务所", text(c, R.id.edt_institution));
		assertEquals("深圳市 福田区", text(c, R.id.edt_office_address));
	}

	/** Picks a picture from the gallery and crops it, as the host's gallery and crop screens answer. */
	private static void pickAndCrop(MyinfoActivity a) {
		// With storage mounted, choosing a photo sends a gallery pick intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popupContent().findViewById(R.id.btn_choose_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery pick with a content URI, which makes the screen start the crop
		// intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The returned bitmap is sized from the crop intent's outputX and outputY extras, or 0
		// where an extra is absent.
		Bitmap cropped = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra, and the screen uploads it.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "发布成功！".equals(toast()));
	}

	@Test
	public void changeHeadImage() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		login(phone, "secret1");
		MyinfoActivity a = info();
		click(a, R.id.iv_info_user);
		pickAndCrop(a);
		String head = u.getString("headImage");
		// The stored head image URL starts with the server's image prefix. The rest of it is the
		// key to the uploaded bytes, which must not be empty.
		assertTrue(head.startsWith(server.image));
		assertTrue(server.stored.get(head.substring(server.image.length())).length > 0);
		assertTrue(MyApp.userData.headImage.endsWith("1.jpg"));
	}

	@Test
	public void changeCardPhotoSendsTheLawyerBackToReview() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		// The account is approved first, so that changing the card can take the approval away.
		api("user/updateVerificationState.api", "userId", "" + u.getInt("userId"));
		login(phone, "secret1");
		MyinfoActivity a = info();
		click(a, R.id.rl_info_lawyer_card);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更改律师证将会重新进行认证，是否更换？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the photo popup opened by the positive button is shown before
		// pickAndCrop uses it.
		shadowOf(Looper.getMainLooper()).idle();
		pickAndCrop(a);
		assertTrue(server.stored.containsKey(u.getString("lawCertificate")));
		// A new card clears isLawyer and sets isVerification, putting the account back under
		// review.
		assertTrue(!u.getBoolean("isLawyer") && u.getBoolean("isVerification"));
	}
}
