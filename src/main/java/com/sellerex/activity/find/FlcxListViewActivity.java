/*
 * Lists law search results page by page in a pull-to-refresh list. initView reads keyword, t and
 * law_type_id from the intent, shows a progress dialog and loads page 1. Pull-down reloads page 1
 * and replaces the rows, while load-more asks for the next page and appends to them. Both refresh
 * callbacks wait on a Timer before sending the request. Every successful response rebuilds the
 * adapter over the shared list and hides the header and footer; tapping a row opens FlcxDActivity
 * with that row's links.
 */
package com.sellerex.activity.find;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sellerex.adapter.FlcxAdapter;
import com.sellerex.bean.FlcxBean;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.OnRefreshListener;
import com.sellerex.util.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlcxListViewActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener {
	private RefreshListView listview;
	private Context context;
	private FlcxAdapter adapter;
	private List<FlcxBean> list = new ArrayList<FlcxBean>();
	private String keyword;
	private String law_type_id;
	private int t;
	/**
	 * Last page requested: reset to 1 on refresh, raised on load more and lowered again if that
	 * load fails.
	 */
	private int index = 1;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flcx_listview_activity);
		context = this;
		initView();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onDownPullRefresh() {

		// After a one-second delay the timer's thread starts the request; mode 1 makes the
		// response clear the list before the new rows go in.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				index = 1;
				initdata(keyword, t, law_type_id, 1, 1);
			}
		}, 1000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {

		// Two-second delay; index is raised first, so from page 1 the first load more asks for
		// page 2.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				index++;
				initdata(keyword, t, law_type_id, index, 2);
			}
		}, 2000);
	}

	private void initView() {
		super.initview();
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");//关键字
		t = intent.getIntExtra("t", 1);//所有条目/标题       1/2
		pd = new ProgressDialog(FlcxListViewActivity.this);
		pd.setMessage("正在加载,请稍后...");
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		law_type_id = intent.getStringExtra("law_type_id");//法规类型
		setTitel(getText(R.string.flcx).toString());
		listview = (RefreshListView) findViewById(R.id.lv_flcx);
		listview.setOnRefreshListener(this);
		// Mode 2 appends, which on the empty starting list is the same as loading page 1.
		initdata(keyword, t, law_type_id, 1, 2);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, FlcxDActivity.class);
				intent.putExtra("links", list.get(arg2).getLinks());
				startActivity(intent);

			}
		});
	}

	/**
	 * data picks the mode: 1 clears list on success, as a refresh does, and any other value
	 * appends; index only goes into the URL.
	 */
	private void initdata(String keyword, int t, String law_type_id,
			final int index, final int data) {
		HttpUtils http = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(1000);
		// keyword is encoded; law_type_id, one of the form's category names, goes as received.
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.flcx + "?keyword=" + Uri.encode(keyword)
				+ "&t=" + t + "&law_type_id=" + law_type_id + "&page=" + index,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						listview.hideHeaderView();
						listview.hideFooterView();
						// A failed load more asks for the same page next time.
						if (data == 2) FlcxListViewActivity.this.index--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The list is cleared only once the new page has arrived, so a failed
						// refresh keeps the old rows.
						if (data == 1) {
							list.clear();
						}

						try {
							JSONObject json = new JSONObject(arg0.result);
							JSONArray jsonarr = json.getJSONArray("list");
							for (int j = 0; j < jsonarr.length(); j++) {
								JSONObject childobj = jsonarr.getJSONObject(j);
								String content = childobj.getString("content");
								String time = childobj.getString("time");
								String title = childobj.getString("title");
								String links = childobj.getString("links");
								String type = childobj.getString("type");
								FlcxBean bean = new FlcxBean();
								bean.setContent(content);
								bean.setTime(time);
								bean.setTitle(title);
								bean.setLinks(links);
								bean.setType(type);
								list.add(bean);
							}
							if (pd.isShowing()) {
								pd.dismiss();
							}
							// A new adapter per page, always over the whole accumulated list.
							adapter = new FlcxAdapter(context, list);
							listview.setAdapter(adapter);
							listview.hideHeaderView();
							listview.hideFooterView();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View arg0) {

	}

}
