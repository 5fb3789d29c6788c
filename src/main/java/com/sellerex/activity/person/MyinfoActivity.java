/*
 * Shows the signed-in user's profile, held in the shared MyApp.userData, and lets the user edit it
 * in two groups and replace the head image and the certificate image. initView fills every field
 * from userData, and onResume fetches the comma-separated space image list so the handler can
 * rebuild the thumbnail row. btn_edit1/btn_edit3 unlock a group; btn_edit2/btn_edit4 send it with
 * updata1/updata2, which copy the values back into userData only when the server replies "1".
 * Images go showPopwindow, then camera (request 2) or gallery (request 1), then cropPhoto (request
 * 3), then setPicToView and an upload. The logo flag decides which image each step handles. Major
 * pickers report back on request codes 4, 5 and 6.
 */
package com.sellerex.activity.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.activity.find.MajorActivity;
import com.sellerex.bean.Area;
import com.sellerex.customview.CascadingMenuPopWindow;
import com.sellerex.db.DBhelper;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.UpImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are view references filled once in initView; the rest carry state from one callback
 * to the next, listed below.
 */
public class MyinfoActivity extends BaseActivity implements View.OnClickListener {
	TextView starttime;
	private LinearLayout ll_to_myspace;
	RelativeLayout rl_time, rl_city, rl_to_myspace, rl_major;
	TextView txt_article_major, txt_article_practice_time, txt_article_address, txt_second_major, txt_thirdly_major;
	ImageView iv_infor_major_down, iv_infor_city_down, iv_infor_time_down, iv_infor_major2_down, iv_infor_major3_down;
	ImageView iv_info_user, iv_info_lawyer_card;
	RelativeLayout rl_info_lawyer_card;
	EditText edt_name, edt_card_id, edt_institution, edt_office_address, edt_email_address;
	Button btn_edit1, btn_edit2, btn_edit3, btn_edit4;
	/**
	 * Last cropped bitmap from request 3; it is both saved to disk and shown in one of the two
	 * image views.
	 */
	private Bitmap photobit;
	LinearLayout ll_city;
	Context mContext;
	private ArrayList<Area> provinceList;
	/**
	 * Built on the first city click and reused after that, so later clicks only toggle it.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	/**
	 * Year picker window; the touch listener sets it to null on dismiss, and yearpopwindow creates
	 * a new one on each call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Millisecond timestamp set by showPopwindow; the camera output file, the request 2 file and
	 * the saved JPEG names all derive from it, so it must not change between taking and cropping a
	 * photo.
	 */
	String time;
	private Dialog dialog;
	private DBhelper dBhelper;
	String fileName;
	String fileName2 = "";
	/**
	 * Profession ids sent to the server; they start from userData so an unchanged major is sent
	 * again with its old id, and requests 4 to 6 overwrite them.
	 */
	String majorid, majorid2, majorid3;
	private static String path = Environment.getExternalStorageDirectory() + "/myHead/";// 保存imageview inmageview2 内容
	/**
	 * True while the head image is being replaced, false for the certificate; it picks the crop
	 * shape, the target view, the file suffix and the upload URL.
	 */
	boolean logo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_myinfo);
		mContext = this;
		initView();

	}

	/**
	 * Rebuilds the thumbnail row from MyApp.userData.myspace; androidGetMySpace sends the empty
	 * message after storing a fresh value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String myspace = MyApp.userData.myspace;
			// Clearing first keeps thumbnails from piling up, since onResume triggers a rebuild
			// each time the screen returns.
			ll_to_myspace.removeAllViews();
			// Both an empty string and the literal text "null" mean no images, which leaves the
			// row empty.
			if (myspace.equals("") || myspace.equals("null")) {

			} else {

				// Each comma-separated part is an image name appended to MyHttp.uri.image;
				// "a.jpg,b.jpg" gives two thumbnails.
				String arr[] = myspace.split(",");

				// Sizes are in dp and are scaled by screen density below; at density 2.0 each
				// thumbnail is 150 by 150 pixels.
				int ppuWidth = 75;
				int ppupHeight = 75;
				float density;

				DisplayMetrics metrics = new DisplayMetrics();

				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				density = metrics.density;

				for (int i = 0; i < arr.length; i++) {
					ImageView imageView = new ImageView(mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (ppuWidth * density),
							(int) (ppupHeight * density));

					// Margins are raw pixels, not scaled by density.
					lp.setMargins(10, 10, 10, 10);
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					BitmapUtils bmp1 = new BitmapUtils(mContext);
					bmp1.configDefaultLoadingImage(R.drawable.imageplacehoder);// 设置图片
					bmp1.configDefaultLoadFailedImage(R.drawable.imageplacehoder);
					bmp1.display(imageView, MyHttp.uri.image + arr[i]);
					ll_to_myspace.addView(imageView);
				}

			}

		};
	};

	/**
	 * Fetches the user's space image names; on success it stores them in userData and signals the
	 * handler, on failure it does nothing and keeps the old list.
	 */
	private void androidGetMySpace() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.androidGetMySpace + "?userId=" + MyApp.userData.userId,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MyApp.log("androidGetMySpace" + arg0.result);
						try {
							JSONObject js = new JSONObject(arg0.result);
							// A missing "myspace" key throws JSONException, which is only printed,
							// so the row is not rebuilt.
							MyApp.userData.myspace = js.getString("myspace");
							handler.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Copies every profile field from MyApp.userData into the views, then wires all click targets
	 * to onClick.
	 */
	private void initView() {
		// 设置标题文本
		super.initview();
		super.setTitel(getText(R.string.my_info).toString());
		starttime = (TextView) findViewById(R.id.txt_info_startPractice);
		rl_to_myspace = (RelativeLayout) findViewById(R.id.rl_to_myspace);
		txt_article_major = (TextView) findViewById(R.id.txt_article_major);
		txt_article_practice_time = (TextView) findViewById(R.id.txt_article_time);
		txt_article_address = (TextView) findViewById(R.id.txt_info_city);
		txt_second_major = (TextView) findViewById(R.id.txt_second_major);
		txt_thirdly_major = (TextView) findViewById(R.id.txt_thirdly_major);
		edt_card_id = (EditText) findViewById(R.id.edt_card_id);
		edt_institution = (EditText) findViewById(R.id.edt_institution);
		edt_office_address = (EditText) findViewById(R.id.edt_office_address);
		edt_email_address = (EditText) findViewById(R.id.edt_email_address);
		iv_infor_major_down = (ImageView) findViewById(R.id.iv_infor_major_down);
		iv_infor_time_down = (ImageView) findViewById(R.id.iv_infor_time_down);
		iv_infor_city_down = (ImageView) findViewById(R.id.iv_infor_city_down);
		iv_infor_major2_down = (ImageView) findViewById(R.id.iv_infor_major2_down);
		iv_infor_major3_down = (ImageView) findViewById(R.id.iv_infor_major3_down);
		iv_info_user = (ImageView) findViewById(R.id.iv_info_user);
		iv_info_lawyer_card = (ImageView) findViewById(R.id.iv_info_lawyer_card);
		rl_info_lawyer_card = (RelativeLayout) findViewById(R.id.rl_info_lawyer_card);
		ll_to_myspace = (LinearLayout) findViewById(R.id.ll_to_myspace);
		edt_name = (EditText) findViewById(R.id.edt_article_name2);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		btn_edit1 = (Button) findViewById(R.id.btn_edit1);
		btn_edit2 = (Button) findViewById(R.id.btn_edit2);
		btn_edit3 = (Button) findViewById(R.id.btn_edit3);
		btn_edit4 = (Button) findViewById(R.id.btn_edit4);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_major = (RelativeLayout) findViewById(R.id.rl_major);
		dialog = MyApp.dialog(mContext);
		BitmapUtils bmp = new BitmapUtils(mContext);
		bmp.configDefaultLoadingImage(R.drawable.default_headimage);// 设置图片
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
		// The head and certificate values are image URLs or paths; the placeholder shows while
		// loading and on failure.
		bmp.display(iv_info_user, MyApp.userData.headImage);
		bmp.display(iv_info_lawyer_card, MyApp.userData.lawCertificate);

		// Every text field treats "" and the literal "null" alike as empty; the first group clears
		// the text, the later ones show a placeholder hint instead.
		if (MyApp.userData.realname.equals("") || MyApp.userData.realname.equals("null")) {
			edt_name.setText("");
		} else {
			edt_name.setText(MyApp.userData.realname);
		}
		if (MyApp.userData.city.equals("") || MyApp.userData.city.equals("null")) {
			txt_article_address.setText("");
		} else {
			txt_article_address.setText(MyApp.userData.city);
		}
		if (MyApp.userData.professionName1.equals("") || MyApp.userData.professionName1.equals("null")) {
			txt_article_major.setText("");
		} else {
			txt_article_major.setText(MyApp.userData.professionName1);
		}

		if (MyApp.userData.startPractice.equals("") || MyApp.userData.startPractice.equals("null")) {
			txt_article_practice_time.setText("");
		} else {
			txt_article_practice_time.setText(MyApp.userData.startPractice);
		}
		if (MyApp.userData.professionName2.equals("") || MyApp.userData.professionName2.equals("null")) {
			txt_second_major.setHint("未填");
		} else {
			txt_second_major.setText(MyApp.userData.professionName2);
		}
		if (MyApp.userData.professionName3.equals("") || MyApp.userData.professionName3.equals("null")) {
			txt_thirdly_major.setHint("未填");
		} else {
			txt_thirdly_major.setText(MyApp.userData.professionName3);
		}
		if (MyApp.userData.practiceNumber.equals("") || MyApp.userData.practiceNumber.equals("null")) {
			edt_card_id.setHint("未填");
		} else {
			edt_card_id.setText(MyApp.userData.practiceNumber);
		}
		if (MyApp.userData.practiceOrganization.equals("") || MyApp.userData.practiceOrganization.equals("null")) {
			edt_institution.setHint("未填");
		} else {
			edt_institution.setText(MyApp.userData.practiceOrganization);
		}
		if (MyApp.userData.address.equals("") || MyApp.userData.address.equals("null")) {
			edt_office_address.setHint("未填");
		} else {
			edt_office_address.setText(MyApp.userData.address);
		}
		if (MyApp.userData.email.equals("") || MyApp.userData.email.equals("null")) {
			edt_email_address.setHint("未填");
		} else {
			edt_email_address.setText(MyApp.userData.email);
		}

		// Copying the ids here lets updata1/updata2 resend the current majors when the user
		// changes only other fields.
		majorid = MyApp.userData.professionId1;
		majorid2 = MyApp.userData.professionId2;
		majorid3 = MyApp.userData.professionId3;

		rl_time.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		rl_major.setOnClickListener(this);
		rl_to_myspace.setOnClickListener(this);
		rl_info_lawyer_card.setOnClickListener(this);
		btn_edit1.setOnClickListener(this);
		btn_edit2.setOnClickListener(this);
		btn_edit3.setOnClickListener(this);
		btn_edit4.setOnClickListener(this);
		iv_infor_major_down.setOnClickListener(this);
		iv_infor_city_down.setOnClickListener(this);
		iv_infor_time_down.setOnClickListener(this);
		iv_infor_major2_down.setOnClickListener(this);
		iv_infor_major3_down.setOnClickListener(this);
		iv_info_user.setOnClickListener(this);
		// The database helper supplies the province list for the city menu.
		dBhelper = new DBhelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		androidGetMySpace();
	}

	/**
	 * Dispatches every click in the screen; only the space row sets className, which starts a
	 * plain activity at the end, while the other branches act directly.
	 */
	@Override
	public void onClick(View v) {
		Class<?> className = null;
		// All three major pickers open the same screen; the request code (5, 6 or 4) tells
		// onActivityResult which major and id to update.
		if (v.getId() == R.id.iv_infor_major2_down) {
			Intent intent = new Intent();
			intent.setClass(mContext, MajorActivity.class);
			intent.putExtra("logo", "info");
			startActivityForResult(intent, 5);
		} else if (v.getId() == R.id.iv_infor_major3_down) {
			Intent intent = new Intent();
			intent.setClass(mContext, MajorActivity.class);
			intent.putExtra("logo", "info");
			startActivityForResult(intent, 6);
		} else if (v.getId() == R.id.iv_infor_major_down) {
			Intent intent = new Intent();
			intent.setClass(mContext, MajorActivity.class);
			intent.putExtra("logo", "info");
			startActivityForResult(intent, 4);
		} else if (v.getId() == R.id.iv_infor_city_down) {
			// The list is reloaded on each click, but showPopMenu passes it only when it first
			// builds the menu.
			provinceList = dBhelper.getProvince();
			showPopMenu();
		} else if (v.getId() == R.id.iv_infor_time_down) {

			yearpopwindow(v);
		} else if (v.getId() == R.id.rl_to_myspace) {
			className = MySpaceActivity.class;
		} else if (v.getId() == R.id.btn_edit1) {
			btn_edit1.setVisibility(View.GONE);
			btn_edit2.setVisibility(View.VISIBLE);
			iv_infor_major_down.setVisibility(View.VISIBLE);
			iv_infor_time_down.setVisibility(View.VISIBLE);
			iv_infor_city_down.setVisibility(View.VISIBLE);
			edt_name.setEnabled(true);
			edt_name.setBackgroundResource(R.drawable.edit_frame_color);
		} else if (v.getId() == R.id.btn_edit2) {
			// Values are read synchronously at this point, so the fields can be locked right away
			// while the request runs.
			updata1();

			btn_edit1.setVisibility(View.VISIBLE);
			btn_edit2.setVisibility(View.GONE);
			iv_infor_major_down.setVisibility(View.GONE);
			iv_infor_time_down.setVisibility(View.GONE);
			iv_infor_city_down.setVisibility(View.GONE);
			edt_name.setEnabled(false);
			edt_name.setBackgroundResource(R.drawable.edit_no_color);
		} else if (v.getId() == R.id.btn_edit3) {
			btn_edit3.setVisibility(View.GONE);
			btn_edit4.setVisibility(View.VISIBLE);
			iv_infor_major2_down.setVisibility(View.VISIBLE);
			iv_infor_major3_down.setVisibility(View.VISIBLE);
			edt_card_id.setEnabled(true);
			edt_institution.setEnabled(true);
			edt_office_address.setEnabled(true);
			edt_email_address.setEnabled(true);
			edt_card_id.setBackgroundResource(R.drawable.edit_frame_color);
			edt_institution.setBackgroundResource(R.drawable.edit_frame_color);
			edt_office_address.setBackgroundResource(R.drawable.edit_frame_color);
			edt_email_address.setBackgroundResource(R.drawable.edit_frame_color);
		} else if (v.getId() == R.id.btn_edit4) {
			// Sends the second group, then locks its fields again; the edits stay on screen even
			// if the server refuses them.
			updata2();
			btn_edit3.setVisibility(View.VISIBLE);
			btn_edit4.setVisibility(View.GONE);
			iv_infor_major2_down.setVisibility(View.GONE);
			iv_infor_major3_down.setVisibility(View.GONE);
			edt_card_id.setEnabled(false);
			edt_institution.setEnabled(false);
			edt_office_address.setEnabled(false);
			edt_email_address.setEnabled(false);
			edt_card_id.setBackgroundResource(R.drawable.edit_no_color);
			edt_institution.setBackgroundResource(R.drawable.edit_no_color);
			edt_office_address.setBackgroundResource(R.drawable.edit_no_color);
			edt_email_address.setBackgroundResource(R.drawable.edit_no_color);
		} else if (v.getId() == R.id.iv_info_user) {

			showPopwindow();
			// Set before the user picks a source, so the crop and upload that follow treat the
			// image as the head image.
			logo = true;
		} else if (v.getId() == R.id.rl_info_lawyer_card) {
			lawyerdaiolog();

		}

		if (className != null) {
			Intent intent = new Intent(mContext, className);
			startActivity(intent);
		}
	}

	/**
	 * Sends name, city, first major id and practice start year as query parameters; userData is
	 * updated only when the JSON "result" equals "1".
	 */
	private void updata1() {
		final String realname = edt_name.getText().toString();
		final String city = txt_article_address.getText().toString();
		final String majorname = txt_article_major.getText().toString();
		final String starttime = txt_article_practice_time.getText().toString();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MyHttp.uri.updateMyself + "?userId=" + MyApp.userData.userId + "&realName=" + encodeParam(realname)
						+ "&city=" + encodeParam(city) + "&professionId1=" + encodeParam(majorid)
						+ "&startPracticeNonSql=" + encodeParam(starttime),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "修改基本信息失败！", Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;

						MyApp.log("修改基本信息返回结果: " + result);
						JSONObject js;
						try {
							js = new JSONObject(result);
							String result1 = js.getString("result");

							if (result1.equals("1")) {
								MyApp.userData.realname = realname;
								MyApp.userData.city = city;
								MyApp.userData.professionName1 = majorname;
								// Stores the id that was sent, which may come from a request 4
								// result after initView.
								MyApp.userData.professionId1 = majorid;
								MyApp.userData.startPractice = starttime;

								Toast.makeText(mContext, "修改基本信息成功！", Toast.LENGTH_LONG).show();
							} else {
								// Any other result value, and a network failure, give the same
								// failure toast; a reply that is not JSON is only printed.
								Toast.makeText(mContext, "修改基本信息失败！", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Sends the second and third major ids and the practice number, organisation, address and
	 * email; success is read from the "status" key, not "result" as in updata1.
	 */
	private void updata2() {

		final String professionname2 = txt_second_major.getText().toString();
		final String professionname3 = txt_thirdly_major.getText().toString();
		final String id = edt_card_id.getText().toString();
		final String institution = edt_institution.getText().toString();
		final String address = edt_office_address.getText().toString();
		final String email = edt_email_address.getText().toString();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.updatapracticeInfo + "?userId=" + MyApp.userData.userId
				+ "&professionId2=" + encodeParam(majorid2) + "&professionId3=" + encodeParam(majorid3)
				+ "&PracticeNumber=" + encodeParam(id) + "&address=" + encodeParam(address) + "&email="
				+ encodeParam(email) + "&practiceOrganization=" + encodeParam(institution), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "修改执业信息失败！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						MyApp.log("修改执业信息返回结果: " + result);
						JSONObject js;
						try {
							js = new JSONObject(result);
							String result1 = js.getString("status");
							if (result1.equals("1")) {
								MyApp.userData.professionName2 = professionname2;
								MyApp.userData.professionName3 = professionname3;
								MyApp.userData.professionId2 = majorid2;
								MyApp.userData.professionId3 = majorid3;
								MyApp.userData.practiceNumber = id;
								MyApp.userData.practiceOrganization = institution;
								MyApp.userData.address = address;
								MyApp.userData.email = email;

								Toast.makeText(mContext, "修改执业信息成功！", Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(mContext, "修改执业信息失败！", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Returns the UTF-8 form encoding; null becomes the text "null" through String.valueOf, and "a
	 * b&c" becomes "a+b%26c". UTF-8 is always supported, so the exception branch turns a checked
	 * exception into an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Toggles the cascading city menu under ll_city; the menu writes the chosen city into
	 * txt_article_address itself.
	 */
	private void showPopMenu() {
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(this, provinceList, txt_article_address);
			cascadingMenuPopWindow.setBackgroundDrawable(null);
			cascadingMenuPopWindow.showAsDropDown(ll_city, 5, 0);
		} else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(ll_city, 5, 0);
		}
	}

	/**
	 * Opens the bottom sheet for choosing a photo source; a new window is built on each call.
	 */
	private void showPopwindow() {

		// Resetting the timestamp here gives each capture a fresh file name.
		time = System.currentTimeMillis() + "";

		View view = getLayoutInflater().inflate(R.layout.window_add_images, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.iv_info_user), Gravity.BOTTOM, 0, 0);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_camera_cancel);
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		Button btn_choose_photo = (Button) view.findViewById(R.id.btn_choose_photo);

		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its full-size photo to the external storage root as
				// "<time>.jpg"; request 2 opens the same path.
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), time + ".jpg")));
				startActivityForResult(intent2, 2);
				popupWindow.dismiss();
			}
		});

		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request 1 returns a content URI for the chosen image in data.
				startActivityForResult(intent1, 1);
				popupWindow.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 1 and 2 lead to the crop, request 3 receives the cropped bitmap, and 4 to 6
		// receive a chosen major.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {

				// data is used without a null check; this case relies on the picker returning an
				// Intent with RESULT_OK.
				cropPhoto(data.getData());

			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + time + ".jpg");
				MyApp.log("temp:" + temp);
				cropPhoto(Uri.fromFile(temp));

			}
			break;
		// The crop result is not checked against resultCode; a missing data Intent is skipped, and
		// a null bitmap is too.
		case 3:
			MyApp.log("发布：哈哈哈哈哈");
			if (data != null) {

				photobit = (Bitmap) data.getExtras().getParcelable("data");
				if (photobit != null) {
					setPicToView(photobit);
					// logo still holds the value set when the popup opened, so the new bitmap
					// lands in the matching view.
					if (logo) {
						iv_info_user.setImageBitmap(photobit);
					} else {
						iv_info_lawyer_card.setImageBitmap(photobit);
					}
				}
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String major = data.getStringExtra("Name");
					// The id is replaced only when a result comes back, so a cancelled picker
					// keeps the previous id.
					majorid = data.getStringExtra("majorID");
					MyApp.log("你选择的第一专业是：" + major + "它的ID是：" + majorid);

					txt_article_major.setText(major);
				}
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String major2 = data.getStringExtra("Name");
					majorid2 = data.getStringExtra("majorID");
					MyApp.log("你选择的第二专业是：" + major2 + "它的ID是：" + majorid2);

					txt_second_major.setText(major2);
				}
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String major3 = data.getStringExtra("Name");
					majorid3 = data.getStringExtra("majorID");
					MyApp.log("你选择的第三专业是：" + major3 + "它的ID是：" + majorid3);

					txt_thirdly_major.setText(major3);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity to return a small bitmap in the result extras; with logo true
	 * it is square 100 by 100, otherwise 2:1 at 200 by 100.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (logo) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 100);
		}

		// return-data makes the crop deliver the bitmap in the "data" extra that request 3 reads,
		// not a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Writes the bitmap as a JPEG at full quality under path and starts its upload; if external
	 * storage is not mounted it returns with nothing saved or uploaded.
	 */
	private void setPicToView(Bitmap mBitmap) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		File file = new File(path);
		// mkdirs returns false when the folder already exists, and the result is ignored.
		file.mkdirs();// 创建文件夹
		try {
			if (logo) {
				// Plain string concatenation, not addition: with time "123" this gives
				// "myHead/1231.jpg" under the external storage. The suffix 1 marks the head image
				// and 2 marks the certificate.
				fileName = path + time + 1 + ".jpg";
				MyApp.log("fileName:" + fileName);
				b = new FileOutputStream(fileName);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				updataimg(fileName);

			} else {
				// Suffix 2 keeps the certificate file apart from the head image saved from the
				// same timestamp.
				fileName2 = path + time + 2 + ".jpg";
				MyApp.log("fileName2:" + fileName2);
				b = new FileOutputStream(fileName2);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				updataimg2(fileName2);

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// the stream stays null when the file could not be opened
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uploads the saved head image with the user id as a form field; the busy dialog stays up
	 * until mHandler gets the result.
	 */
	private void updataimg(String filePath) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApp.userData.userId + "");
		List<String> paths = new ArrayList<String>();
		paths.add(filePath);
		MyApp.log("更换头像为：" + filePath);
		String url = MyHttp.uri.changeHeadImage + "?";
		UpImage.uploadImages(4, url, map, paths, mHandler);
		MyApp.log("测试1：" + filePath);
		// userData gets the local path as soon as the upload starts; mHandler does not change it
		// on failure.
		MyApp.userData.headImage = filePath;
	}

	/**
	 * Same as updataimg but sends the file to the certificate URL and records the path in
	 * lawCertificate.
	 */
	private void updataimg2(String filePath) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApp.userData.userId + "");
		List<String> paths = new ArrayList<String>();
		paths.add(filePath);
		MyApp.log("更换律师证为：" + filePath);
		String url = MyHttp.uri.changeCertificate + "?";
		UpImage.uploadImages(3, url, map, paths, mHandler);
		MyApp.log("测试：" + filePath);
		MyApp.userData.lawCertificate = filePath;
	}

	/**
	 * Receives upload results from UpImage through msg.arg1; any value other than 0 or 1 leaves
	 * the busy dialog showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				// 上传文件失败
				dialog.dismiss();
				Toast.makeText(mContext, "发布失败！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// 上传文件成功
				dialog.dismiss();
				Toast.makeText(mContext, "发布成功！", Toast.LENGTH_LONG).show();

				break;
			}
		}

	};

	/**
	 * 弹出年份popwindow
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	public void yearpopwindow(View v) {
		// Builds a full-screen, focusable picker window on each call and replaces the popupWindow
		// field.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_year, null, false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.lucency));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		DatePicker datePicker = (DatePicker) popupWindow_view.findViewById(R.id.datePicker);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		// The picker starts at today's date.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DATE);
		// Only the year is written back, so picking any day of a year leaves just that year's
		// number as the practice start time.
		datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				txt_article_practice_time.setText(year + "");

			}
		});

		// 显示PopUpWindow
		popupWindow.showAsDropDown(iv_infor_major_down);

		// A touch anywhere on the full-screen view closes the window; returning false lets the
		// picker still handle the touch.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * 律师证更改提示框
	 */
	private void lawyerdaiolog() {
		// One listener serves both buttons; only the positive button acts, and the negative one
		// just closes the dialog.
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					showPopwindow();
					// Cleared so that the crop and upload that follow target the certificate, with
					// a 2:1 crop and suffix 2.
					logo = false;
					break;

				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("更改律师证将会重新进行认证，是否更换？");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);

		builder.create().show();
	}
}
