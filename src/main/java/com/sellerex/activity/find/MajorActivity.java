/*
 * Loads a list of professions from the server, shows them in a list view, and handles taps
 * according to the "logo" extra the caller passed in. onCreate starts the request in initdata and
 * then builds the adapter in initView. When the response arrives, the callback parses it into the
 * shared list and signals mHandler, which passes that list to the adapter. A tap reads the same
 * list: with "find" it opens EveryMajorActivity, and with "info" it returns the chosen name and id
 * to the caller as a result.
 */
package com.sellerex.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sellerex.adapter.MajorAdapter;
import com.sellerex.bean.GetMajorBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced with a new list on each successful response, then read by the handler and by the
	 * click listener.
	 */
	List<GetMajorBean> list;
	Map<String, Object> map;
	MajorAdapter adapter;
	Context Context;
	private String logo;

	/**
	 * Ignores the message and refreshes the adapter from the current shared list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.update(list, Context);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_major);
		Context = this;
		initdata();
		initView();
	}

	private void initdata() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.professionList,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(Context, "网络连接失败，请重新连接！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> Info) {
						String result = Info.result;

						MyApp.log("专业列表返回结果: " + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							// The list is created before parsing starts. If an entry fails to
							// parse, the entries already added stay in it.
							list = new ArrayList<GetMajorBean>();
							JSONArray professionList = json
									.getJSONArray("professionList");
							int legnth_majorlist = professionList.length();
							for (int i = 0; i < legnth_majorlist; i++) {
								JSONObject oj = professionList.getJSONObject(i);
								int professionId = oj.getInt("professionId");
								String professionName = oj.getString("professionName");
								String professionImage = oj.getString("professionImage");
								// 存入javabean
								GetMajorBean bean = new GetMajorBean();
								bean.setProfessionId(professionId);
								bean.setProfessionName(professionName);
								bean.setProfessionImage(professionImage);
								list.add(bean);
								Message msg = Message.obtain();
								msg.obj = list;
								// A message is sent for each parsed entry. With three professions
								// the adapter is told to update three times, each time from the
								// same shared list.
								mHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	private void initView() {
		super.initview();
		setTitel(getText(R.string.major_title).toString());
		ListView listView = (ListView) findViewById(R.id.lv_major);
		adapter = new MajorAdapter();
		listView.setAdapter(adapter);

		// 把传过来的logo标识符赋值给本类logo对象，用于判断执行哪个分支
		logo = getIntent().getStringExtra("logo");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = list.get(position).getProfessionName();
				int majorID = list.get(position).getProfessionId();
				// 判断由哪个页面跳转过来的
				if (logo.equals("find")) {
					Intent intent = new Intent();
					intent.setClass(Context, EveryMajorActivity.class);
					intent.putExtra("Name", name);
					startActivity(intent);
				} else if ((logo.equals("info"))) {
					Intent intent = new Intent();
					intent.putExtra("Name", name);
					MyApp.log("专业名字：" + name);
					// The id goes back as a string; for example 12 becomes "12".
					intent.putExtra("majorID", majorID + "");
					setResult(RESULT_OK, intent);
					MajorActivity.this.finish();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

}
