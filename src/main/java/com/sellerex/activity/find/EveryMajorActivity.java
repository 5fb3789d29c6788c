/*
 * Shows the users of one profession, named by the "Name" intent extra, as a list. onCreate sets
 * the layout and runs initView, which reads the name, creates the empty list and wires row taps;
 * only then does initdata request the first page of ten users. Each object in the response's
 * "userList" array becomes an EveryMajorBean, with its practice start time turned into an
 * elapsed-time text, and the list view gets an adapter over the shared list. Tapping a row opens
 * HomePagerActivity with that row's userId.
 */
package com.sellerex.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.adapter.EveryMajorAdapter;
import com.sellerex.bean.EveryMajorBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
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
 * 每个专业的listview
 *
 */
public class EveryMajorActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView3 = null;
	List<EveryMajorBean> list;
	EveryMajorAdapter adapter;
	Context mContext;
	/**
	 * Holds the elapsed-practice text of the row being built; each bean receives its own row's
	 * value before the next row overwrites the field.
	 */
	String startPractice = "";
	String majorname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_every_major);
		mContext = this;
		initView();
		// initdata must follow initView, because the request URL uses majorname and the response
		// callback adds to list, both set in initView.
		initdata();
	}
	private void initdata() {
		HttpUtils http = new HttpUtils();
		// Always page 1 with a page size of 10; this screen asks for no further pages.
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.seacherUser+"?professionName="+majorname+"&pageIndex=1&pageSize=10"
				, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure only shows a toast, so the list stays empty.
						Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						MyApp.log("EverMajor返回结果: "+result);
						try {
							JSONObject json = new JSONObject(result);
							JSONArray array = json.getJSONArray("userList");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								int userId = obj.getInt("userId");
								String  headImage = obj.getString("headImage");
								String city = obj.getString("city");
								String userName = obj.getString("userName");
								// 时间转换
								String timeago = obj.getString("startPractice");
								//判断从后台拿到的参数是否为null
								if(timeago.equals("null")){
									startPractice = "0年";
								}else{
								// date2TimeStamp returns the timestamp as a string, which is
								// parsed to a long for DateUtils.ago.
								String time = DateUtils.date2TimeStamp(timeago, "yyyy-MM-dd HH:mm:ss");
								startPractice =  DateUtils.ago(Long.parseLong(time));
								}
								String realName = obj.getString("realName");
								String professionName  = obj.getString("professionName");
								
								EveryMajorBean bean = new EveryMajorBean();
								bean.setHeadImage(headImage);
								bean.setRealName(realName);
								bean.setUserName(userName);
								bean.setCity(city);
								bean.setStartPractice(startPractice);
								bean.setProfessionName(professionName);
								bean.setUserId(userId);
								list.add(bean);
								// The adapter is rebuilt and reattached after each added row, so
								// once the loop ends the view shows every parsed user.
								adapter = new EveryMajorAdapter(mContext, list);
								listView3.setAdapter(adapter);
							}
						} catch (JSONException e) {
							// A malformed response or a missing key stops parsing at that row;
							// rows added before it stay in the list and on screen.
							e.printStackTrace();
						}
					}
			
		});
		
	}
	private void initView() {
		super.initview();
		// Null if the extra is absent; the value goes both into the title and into the request
		// URL.
		majorname = getIntent().getStringExtra("Name");
		list = new ArrayList<EveryMajorBean>();
		setTitel(majorname + getText(R.string.major_title).toString());//设置是那个专业
		listView3 = (ListView) findViewById(R.id.lv_every_major);//listview
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomePagerActivity.class);
				// arg2 is the tapped position, which indexes list directly because the adapter is
				// built over that same list.
				intent.putExtra("userId", list.get(arg2).getUserId());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}

}
