/*
 * Shows the user's favorited articles in a pull-to-refresh list, five per page. initdata fetches a
 * page and parses it into MyCollectBean items and a set of liked article ids. Its mode flag
 * decides whether the results replace or extend the shared lists. mHandler then pushes both lists
 * into the adapter. Pull-down, load-more and onResume all feed initdata with different page
 * parameters, and the page field tracks how far the list has been extended.
 */
package com.sellerex.activity.person;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.adapter.MyCollectAdapter;
import com.sellerex.bean.MyCollectBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.DateUtils;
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

/**
 * 我的收藏
 * 
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
		OnRefreshListener {

	Context mContext;// 上下文环境
	/**
	 * Shared between requests; mode 1 in initdata clears it first, mode 2 appends.
	 */
	List<MyCollectBean> list;
	/**
	 * Holds article ids as boxed Integers from tlikeList, used to set each bean's like flag.
	 */
	List<Object> likeIdlist;

	MyCollectAdapter madapter;

	private Dialog progressDialog;// 对话框加载样式
	/**
	 * Number of pages currently loaded; onLoadingMore raises it and onDownPullRefresh resets it to
	 * 1.
	 */
	private int page = 1;// 上拉加载页数

	private RefreshListView listView1 = null;
	/**
	 * Created on the main thread, so the adapter update runs there. It ignores the message and
	 * reads the list and likeIdlist fields directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			madapter.update(mContext, list, likeIdlist);
			madapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_mycollect);
		mContext = this;
		initView();
		// The first load uses append mode 2; the lists are still empty, so this gives the same
		// result as replacing.
		String url1 = "&pageIndex=" + 1 + "&pageSize=5";
		initdata(url1, 2);
		// The request is asynchronous, so the dialog is shown before any callback can dismiss it.
		dialog();
	}

	/**
	 * 加载对话框
	 */
	public void dialog() {
		progressDialog = new Dialog(mContext, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在加载中...");
		progressDialog.show();
	}

	protected void onResume() {
		super.onResume();
		if (MyApp.userData.collecttwo) {
			 // Reloads everything shown so far in one request, e.g. page 3 asks for pageIndex 1
			 // with pageSize 15, replacing the list. The flag is then cleared so it runs once.
			 String url1 = "&pageIndex=1&pageSize=" + 5 * page;
			initdata(url1, 1);
			MyApp.userData.collecttwo = false;
		}
	}

	/**
	 * 访问网路获取我的收藏列表
	 * */
	private void initdata(String uriParams, final int data) {// 访问网络
		MyApp.log("我的收藏");
		HttpUtils http = new HttpUtils(10000);
		// A 10-second timeout is set, and a repeat of the same GET URL within two seconds can be
		// answered from xUtils' cache.
		http.configCurrentHttpCacheExpiry(2 * 1000);
		http.send(HttpRequest.HttpMethod.GET,
				MyHttp.uri.myCollectionList + "?userId="
						+ MyApp.userData.userId + uriParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT)
								.show();
						// Failure dismisses the dialog and collapses both refresh indicators so
						// the list can be pulled again.
						progressDialog.dismiss();
						listView1.hideHeaderView();
						listView1.hideFooterView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (data==1) {
							list.clear();
							likeIdlist.clear();
						}
						progressDialog.dismiss();
						String results = arg0.result;
						MyApp.log("我的收藏返回结果: " + results);
						try {
							JSONObject json = new JSONObject(results);
							JSONArray jsonlist = json.getJSONArray("list");
							JSONArray tlikeList = json.getJSONArray("tlikeList");
							int length2 = tlikeList.length();
							for (int i = 0; i < length2; i++) {
								JSONObject obj2 = tlikeList.getJSONObject(i);
								// The int is autoboxed to Integer, so the later
								// contains(articleId) matches by value.
								int likeId = obj2.getInt("articleId");
								likeIdlist.add(likeId);
							}
							int length = jsonlist.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsonlist.getJSONObject(i);
								String headImage = obj.getString("headImage");
								String realName = obj.getString("realName");
								String professionName = obj
										.getString("professionName");
								String timeago1 = obj.getString("startPractice");
								// JSON null arrives as the text "null" and is shown as "0年";
								// otherwise DateUtils.ago turns the timestamp into an age string.
								if (timeago1.equals("null")) {
									startPractice = "0年";
								} else {

									String time1 = DateUtils.date2TimeStamp(
											timeago1, "yyyy-MM-dd HH:mm:ss");
									startPractice = DateUtils.ago(Long
											.parseLong(time1));
								}

								String city = obj.getString("city");
								String articleType = obj
										.getString("articleType");
								String articleTitle = obj
										.getString("articleTitle");
								String articleContent = obj
										.getString("articleContent");
								String timeago = obj.getString("createTime");
								// The server time is parsed to a timestamp string, which
								// Long.parseLong converts before formatting for display.
								String time = DateUtils.date2TimeStamp(timeago,
										"yyyy-MM-dd HH:mm:ss");
								String createTime = DateUtils
										.convertTimeToFormat(Long
												.parseLong(time));
								String articleImage = obj
										.getString("articleImage");
								int likeNum = obj.getInt("likeNum");
								int articleId = obj.getInt("articleId");
								int articleCommentNum = obj
										.getInt("articleCommentNum");
								int userId = obj.getInt("userId");

								MyCollectBean bean = new MyCollectBean();
								bean.setHeadImage(headImage);
								bean.setRealName(realName);
								bean.setProfessionName(professionName);
								bean.setStartPractice(startPractice);
								bean.setCity(city);
								bean.setArticleType(articleType);
								bean.setArticleTitle(articleTitle);
								bean.setArticleContent(articleContent);
								bean.setCreateTime(createTime);
								bean.setArticleImage(articleImage);
								bean.setLikeNum(likeNum);
								bean.setArticleId(articleId);
								bean.setUserId(userId);
								bean.setArticleCommentNum(articleCommentNum);
								// In append mode likeIdlist keeps ids from earlier pages as well,
								// so an item's like flag reflects every page loaded since the last
								// clear.
								if (likeIdlist.contains(articleId)) {
									bean.setLike(true);
								} else {
									bean.setLike(false);
								}
								// Every entry in this list is marked starred.
								bean.setStar(true);
								list.add(bean);
							}
							Message msg = Message.obtain();
							msg.obj = list;
							// The built Message is not sent; mHandler reads the lists itself.
							mHandler.sendEmptyMessage(0);
							listView1.hideHeaderView();
							listView1.hideFooterView();
						} catch (JSONException e) {
							MyApp.log("抛出异常！！！！");
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
							listView1.hideHeaderView();
							listView1.hideFooterView();
						}
					}
				});
	}

	/**
	 * Scratch value reused by the parse loop; each item assigns it before it is copied into the
	 * bean.
	 */
	String startPractice = "";

	/**
	 * 初始化布局控件
	 * */
	private void initView() {
		super.initview();
		list = new ArrayList<MyCollectBean>();
		likeIdlist = new ArrayList<Object>();
		setTitel(getText(R.string.my_favorite).toString());
		listView1 = (RefreshListView) findViewById(R.id.lv_mycollect);
		listView1.setOnRefreshListener(this);
		madapter = new MyCollectAdapter();
		listView1.setAdapter(madapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDownPullRefresh() {
		MyApp.log("hahhaha 888888");
		// The reload runs one second later on the Timer's thread; cancel() inside the task then
		// ends that thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				page = 1;
				String url = "&pageIndex=" + 1 + "&pageSize=5";
				initdata(url, 1);
				timer.cancel();
			}
		}, 1000);

	}

	@Override
	public void onLoadingMore() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Advances to the next page and appends five more items in mode 2.
				page++;
				 String url1 = "&pageIndex=" + page + "&pageSize=5";
				initdata(url1, 2);
				timer.cancel();
			}
		}, 1000);
	}
}
