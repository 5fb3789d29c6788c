/*
 * Collects a lawyer's certification form (real name, city, field, first practice year and a
 * practice card photo) and uploads it. The city arrives by broadcast from the cascading city menu,
 * the field through request code 4 from MajorActivity, the year from a date-picker popup, and the
 * photo through the camera (code 2) or the gallery (code 1), after which setCard shrinks it and
 * writes it to the cache directory. submit checks the fields in order and sends them with the
 * photo through UpImage. On a result of "1" it copies the values into MyApp.userData and opens
 * MainActivity.
 */
package com.sellerex.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellerex.activity.find.MajorActivity;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.customview.CascadingMenuPopWindow;
import com.sellerex.customview.CascadingMenuView;
import com.sellerex.db.DBhelper;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.UpImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师认证
 */
public class CertificationActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private EditText et_name;
	private TextView txt_city, txt_major, txt_time;
	private ImageView iv_lawyer_card;
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private PopupWindow popupWindow;
	/**
	 * Progress dialog shown while the upload runs; the upload Handler dismisses it before looking
	 * at the reply.
	 */
	private Dialog dialog;
	/** 所选城市全称(广播"city"), 专业ID, 律师证图片路径 */
	private String city = "", majorid = "", cardPath = "";
	/** 拍照/选图时的时间戳, 用作图片文件名 */
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		((TextView) findViewById(R.id.txt_top_titel)).setText(R.string.will_certification);
		findViewById(R.id.img_cert_back).setOnClickListener(this);
		mContext = this;
		et_name = (EditText) findViewById(R.id.et_certification_name);
		txt_city = (TextView) findViewById(R.id.txt_certification_city);
		txt_major = (TextView) findViewById(R.id.txt_certification_major);
		txt_time = (TextView) findViewById(R.id.txt_certification_time);
		iv_lawyer_card = (ImageView) findViewById(R.id.iv_lawyer_card);
		findViewById(R.id.layout_cer_city).setOnClickListener(this);
		txt_major.setOnClickListener(this);
		txt_time.setOnClickListener(this);
		findViewById(R.id.rl_lawyer_card).setOnClickListener(this);
		findViewById(R.id.btn_submit_certification).setOnClickListener(this);
		dialog = MyApp.dialog(mContext);
		// Registered here and unregistered in onDestroy, so the city broadcasts are only heard
		// while this screen exists.
		registerReceiver(myReceiver, new IntentFilter(CascadingMenuView.MY_NEW_LIFEFORM));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * Each broadcast overwrites city with its "city" extra, so the last selection made in the menu
	 * is the one submitted.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			city = intent.getStringExtra("city");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cert_back:
			finish();
			break;
		case R.id.layout_cer_city:
			showPopMenu();
			break;
		case R.id.txt_certification_major:
			Intent intent = new Intent(mContext, MajorActivity.class);
			intent.putExtra("logo", "info");
			// Request code 4 brings the chosen field's name and id back through onActivityResult.
			startActivityForResult(intent, 4);
			break;
		case R.id.txt_certification_time:
			yearpopwindow(v);
			break;
		case R.id.rl_lawyer_card:
			photodialog();
			break;
		case R.id.btn_submit_certification:
			submit();
			break;
		}
	}

	/**
	 * 提交认证: 姓名、城市、专业、执业年份和律师证照片都不能为空
	 */
	private void submit() {
		final String name = et_name.getText().toString().trim();
		final String year = txt_time.getText().toString();
		// Fields are checked in form order and only the first empty one is reported; e.g. with a
		// name but no city the toast asks for the city even if the card photo is also missing.
		String error = null;
		if (name.equals("")) {
			error = "请输入真实姓名";
		} else if (city.equals("")) {
			error = "请选择执业城市";
		} else if (majorid.equals("")) {
			error = "请选择擅长领域";
		} else if (year.equals("")) {
			error = "请选择开始执业时间";
		} else if (cardPath.equals("")) {
			error = "请上传律师执业证照片";
		}
		if (error != null) {
			MyApp.toast(mContext, error);
			return;
		}
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns userId into a string whatever its type.
		map.put("userId", MyApp.userData.userId + "");
		map.put("realName", name);
		map.put("city", city);
		map.put("professionId1", majorid);
		map.put("startPracticeNonSql", year);
		List<String> paths = new ArrayList<String>();
		paths.add(cardPath);
		// The result comes back on this Handler: arg1 of 0 is treated as a network failure,
		// otherwise obj holds the JSON reply text.
		UpImage.uploadImages(3, MyHttp.uri.verification + "?", map, paths, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				dialog.dismiss();
				if (msg.arg1 == 0) {
					MyApp.toast(mContext, "网络连接失败，请重新连接！");
					return;
				}
				try {
					// A reply that is not valid JSON is only logged; the dialog is already
					// dismissed, so the form stays open for another try.
					JSONObject js = new JSONObject((String) msg.obj);
					MyApp.toast(mContext, js.getString("msg"));
					// Only result "1" updates the cached user data and moves on to MainActivity;
					// any other result just shows the server's msg and leaves the form as it is.
					if (js.getString("result").equals("1")) {
						MyApp.userData.isVerification = true;
						MyApp.userData.realname = name;
						MyApp.userData.city = city;
						MyApp.userData.professionId1 = majorid;
						// The field name is read back from the label that onActivityResult set for
						// request code 4.
						MyApp.userData.professionName1 = txt_major.getText().toString();
						MyApp.userData.startPractice = year;
						startActivity(new Intent(mContext, MainActivity.class));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The province menu is built from DBhelper only on the first tap and then reused; each later
	 * tap toggles it between shown and dismissed.
	 */
	private void showPopMenu() {
		View anchor = findViewById(R.id.layout_cer_city);
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(this, new DBhelper(this).getProvince(), txt_city);
			cascadingMenuPopWindow.setBackgroundDrawable(null);
			cascadingMenuPopWindow.showAsDropDown(anchor, 5, 0);
		} else if (cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(anchor, 5, 0);
		}
	}

	/**
	 * 弹出年份popwindow
	 */
	@SuppressLint("NewApi")
	public void yearpopwindow(View v) {
		// A new full-screen popup is built on every tap and stored in the popupWindow field.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_year, null, false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lucency)));
		popupWindow.setFocusable(true);
		DatePicker datePicker = (DatePicker) popupWindow_view.findViewById(R.id.datePicker);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		// The picker starts on today's date, and txt_time changes only when the user moves it,
		// receiving just the year as text.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						txt_time.setText(year + "");
					}
				});
		popupWindow.showAsDropDown(v);
		// A touch that reaches the popup's root view dismisses it and nulls the field, so the next
		// tap builds a fresh popup; returning false does not consume the touch.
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
	 * 律师证照片: 拍照或从相册选择
	 */
	private void photodialog() {
		// The timestamp is taken once per dialog and names both the camera output file and the
		// cached copy, so the result must arrive before photodialog runs again or the names no
		// longer match.
		time = System.currentTimeMillis() + "";
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera, which writes the full picture to time + ".jpg" in external
				// storage; any other item opens the gallery picker.
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), time + ".jpg")));
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 1);
				}
			}
		};
		new AlertDialog.Builder(mContext).setItems(new String[] { "拍照", "从相册选择" }, listener).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing, so a previously chosen photo or field stays
		// in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			switch (requestCode) {
			case 1:
				// Gallery: the image is read from the content Uri the picker returned.
				setCard(getContentResolver().openInputStream(data.getData()));
				break;
			case 2:
				// Camera: the picture is read back from the same file path that was passed as
				// EXTRA_OUTPUT, rebuilt from the same time value.
				setCard(new FileInputStream(new File(Environment.getExternalStorageDirectory(), time + ".jpg")));
				break;
			case 4:
				txt_major.setText(data.getStringExtra("Name"));
				majorid = data.getStringExtra("majorID");
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 缩小后显示, 并存为待上传的jpg */
	private void setCard(InputStream in) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes at a quarter of the width and height; e.g. a 4000x3000 photo
		// becomes 1000x750, about 1/16 of the pixels.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		iv_lawyer_card.setImageBitmap(bitmap);
		// The card is saved in the app cache as time + ".jpg"; this is the path submit checks for
		// emptiness and uploads.
		cardPath = getCacheDir() + "/" + time + ".jpg";
		FileOutputStream out = new FileOutputStream(cardPath);
		// Quality 90 re-encodes the already shrunk bitmap, so the upload is the reduced image, not
		// the original file.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
