/*
 * Runs a user search for the text passed in the "text" extra and lets the user search again from
 * the edit box. initdata sends the one text as both realName and professionName, page 1 of 10,
 * with each value URL-encoded. On success it builds a new SeekBean list from "userList" and sets a
 * new adapter on the list view. onCreate starts the first request before initview looks up the
 * views. Tapping a row opens HomePagerActivity with that user's id, and the cancel button finishes
 * the activity.
 */
package com.sellerex.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.adapter.SeekAdapter;
import com.sellerex.bean.SeekBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从发现界面搜索出来的页面
 */
public class FindSeekActivity extends Activity implements View.OnClickListener{
	String edttext1;
	String majorid;
	List<SeekBean> list;
	SeekAdapter adapter;
	private ListView listView;
	private EditText edt_seek;//搜索框
	Context context;
	private Button btn_seek_cancle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_seek);
		context = this;
		// Null if the extra is absent; the same value prefills the search box in initview.
		edttext1 = getIntent().getStringExtra("text");
		MyApp.log("edttext1:" + edttext1);
		initdata(edttext1);
		initview();
		
	}

	private void initview() {
		listView = (ListView) findViewById(R.id.lv_find_seek);
		edt_seek = (EditText) findViewById(R.id.edt_find_seek);
		edt_seek.setText(edttext1);
		btn_seek_cancle = (Button) findViewById(R.id.btn_find_seek_cancle);
		btn_seek_cancle.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent  = new Intent();
				intent.setClass(context, HomePagerActivity.class);
				// list is the one built by the latest successful search, and the same list backs
				// the adapter set in that response.
				intent.putExtra("userId", list.get(arg2).getUserID());
				startActivity(intent);
			}
		});
		/**
		 * 给搜索添加监听事件
		 */
		edt_seek.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Any editor action, not only Done, re-runs the search with the box's current text;
		// returning false leaves the default handling of the action in place.
		edt_seek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String edttext2 =  edt_seek.getText().toString();
				initdata(edttext2);
				return false;
			}
		});
	}

	private void initdata(String fil) {
		HttpUtils http = new HttpUtils();
		// Uri.encode escapes spaces, ampersands and non-ASCII characters such as Chinese, so the
		// text cannot split the query string.
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.seacherUser+"?realName="+Uri.encode(fil)+"&professionName="+Uri.encode(fil)
				+"&pageIndex="+1+"&pageSize="+10,
				new RequestCallBack<String>() {

					// A failed request shows no message and leaves the previous results on screen.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						MyApp.log("主搜索返回结果: "+result);
						// A fresh list per response, so a new search replaces the old rows rather
						// than appending to them.
						list = new ArrayList<SeekBean>();
						try {
							JSONObject json = new JSONObject(result);
							JSONArray array = json.getJSONArray("userList");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								// 用户ID
								int userId = obj.getInt("userId");
								// 头像地址
								String headImage = obj.getString("headImage");
								// 城市
								String city = obj.getString("city");
								// 时间转换
								String timeago = obj.getString("startPractice");
							
								// startPractice is "yyyy-MM-dd HH:mm:ss" text, or "null" (shown as
								// 0年). The timestamp string is parsed to a long for DateUtils.ago.
								String time = DateUtils.date2TimeStamp(timeago,"yyyy-MM-dd HH:mm:ss");
								
								String  startPractice = timeago.equals("null") ? "0年" : DateUtils.ago(Long.parseLong(time));
								String realName = obj.getString("realName");
								// 专业分类名称
								String professionName = obj.getString("professionName");
								String userName = obj.getString("userName");
								
								SeekBean bean = new SeekBean();
								bean.setHeadImage(headImage);
								bean.setRealName(realName);
								bean.setUserName(userName);
								bean.setCity(city);
								bean.setStartPractice(startPractice);
								bean.setProfessionName(professionName);
								bean.setUserID(userId);
								list.add(bean);
							}
							// The adapter is built once, after every row has been parsed.
							adapter  = new SeekAdapter(context, list);
							listView.setAdapter(adapter);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
					}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes this screen and returns to whichever screen started it.
		case R.id.btn_find_seek_cancle:
			finish();
			break;

		default:
			break;
		}
	}
}
