/*
 * Shows the signed-in user's comments in a pull-to-refresh list, fetched five at a time over HTTP
 * GET. onCreate starts the page-1 request and then initView creates list, listView and adapter,
 * which the asynchronous response callbacks use. Each successful response is parsed into
 * MyCommentBean objects that are appended to the shared list, and mHandler then hands that list to
 * the adapter. A pull-down resets to page 1 and clears the list before appending; load-more moves
 * to the next page and appends; both start their request after a one-second timer.
 */
package com.sellerex.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sellerex.adapter.MyCommentAdapter;
import com.sellerex.bean.MyCommentBean;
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
* 我的评论
*/

public class MyCommentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	Context mContext;
	MyCommentAdapter adapter ;
	/**
	 * Last page index requested; onLoadingMore increments it before building the query, so after
	 * two load-mores it is 3 and the request carries pageIndex=3.
	 */
	private int page = 1;
	private RefreshListView listView = null;
	/**
	 * The one collection that every response appends to and that the adapter is given; initView
	 * creates it, so it is null until then.
	 */
	List<MyCommentBean> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_mycomment);
		mContext = this;
		
		//调用方法获取网络数据
		String uri = "&pageIndex=1&pageSize=5";
		// Mode 2 appends without clearing, which is enough because the list starts empty.
		this.initdata(uri, 2);
		this.initView();
	}
	
	/**
	 * Builds the URL as the mycomment endpoint plus the userId query plus params, so params must
	 * begin with "&". The data argument picks the mode: 1 clears list before parsing (refresh) and
	 * any other value appends. On failure it shows a toast, hides both refresh views and leaves
	 * list unchanged.
	 */
	private void initdata(String params, final int data){
		
		HttpUtils http =new HttpUtils(10000);
		// Within 5000 ms, xUtils may answer a repeated GET for the same URL from its cache, so a
		// quick repeat of the same page can return the earlier body.
		http.configCurrentHttpCacheExpiry(5000);
		
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.mycomment+"?userId="+MyApp.userData.userId+params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
						listView.hideHeaderView();
						listView.hideFooterView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						MyApp.log("我的评论返回结果: "+result);
						
						// Clearing waits for a successful response, so a failed refresh keeps the
						// old rows on screen.
						if(data == 1){
							//清除
							list.clear();
						}
						
						JSONObject json;
						try {
							
							json = new JSONObject(result);
							JSONArray jsonlist = json.getJSONArray("list");
							
							int length = jsonlist.length();
							for(int i=0; i<length; i++){
								JSONObject obj = jsonlist.getJSONObject(i);
								int userId = obj.getInt("observer");   //评论人的userId
								int respondent = obj.getInt("respondent");  //回复人的userId
								String headImage = obj.getString("headImage");  //头像
								String realName = obj.getString("realName");    //评论人的姓名
								String timeago = obj.getString("createTime");   //评论时间
								// The display time takes two steps: the date string in this
								// pattern becomes a timestamp string, which is parsed to a long
								// and turned into relative text by convertTimeToFormat.
								String time = DateUtils.date2TimeStamp(timeago, "yyyy-MM-dd HH:mm:ss");//格式化时间
								String createTime = DateUtils.convertTimeToFormat(Long.parseLong(time));//计算时间差
								String city = obj.getString("city");									//城市
								
								String commentContent = obj.getString("commentContent");  //评论内容
								String cheadImage = obj.getString("cheadImage");		  //被评论人的头像
								
								String articleTitle = obj.getString("articleTitle");   //文章标题
								int articleId = obj.getInt("articleId");               //文章id
								
								MyCommentBean bean = new MyCommentBean();
								bean.setUserId(userId);
								bean.setRespondent(respondent);
								bean.setRealName(realName);
								bean.setHeadImage(headImage);
								bean.setCheadImage(cheadImage);
								bean.setCreateTime(createTime);
								bean.setCity(city);
								bean.setCommentContent(commentContent);
								bean.setArticleTitle(articleTitle);
								bean.setArticleId(articleId);
								
								list.add(bean);
							}
							
							// Reached only when every entry parsed. A missing key throws
							// JSONException, which leaves earlier entries in list; the catch below
							// then updates the adapter and hides header/footer.
							listView.hideHeaderView(); //隐藏下拉刷新的布局  
							listView.hideFooterView();
							
							Message msg = Message.obtain();
							msg.obj = list;
							// The message carries nothing the handler reads, because handleMessage
							// takes the list field directly.
							mHandler.sendEmptyMessage(0);
							
						} catch (JSONException e) {
							Log. e( "=====", "抛异常");
							e.printStackTrace();
							// The adapter still gets the list after a parse error, so entries
							// parsed before the bad one are shown.
							mHandler.sendEmptyMessage(0);
							listView.hideHeaderView();
							listView.hideFooterView();
						} 
					}
				});
	}
		/**
		 * Built as a field while the activity is constructed on the main thread, so handleMessage
		 * runs there and may touch the adapter. It ignores the message contents.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg){
				
				adapter.update(list, mContext);
			}
		};
		
		
	/**
	 * Creates the fields that the response callbacks dereference (listView, list, adapter), and
	 * registers this activity for pull-down and load-more events.
	 */
	private void initView() {
		super.initview();
		setTitel(getText(R.string.my_comment).toString());
		listView  = (RefreshListView) findViewById(R.id.lv_mycomment);
		listView.setOnRefreshListener(this);
		
		list = new ArrayList<MyCommentBean>();
		adapter = new MyCommentAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onDownPullRefresh() {
		// The task runs on the Timer's own thread after 1000 ms and only starts the request; list
		// and view updates happen in the callbacks. Cancelling inside the task ends that Timer
		// after its single run.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				page = 1;
				String uri = "&pageIndex=1&pageSize=5";
				initdata(uri, 1);
				timer.cancel();
			}
		}, 1000);
	}

	@Override
	public void onLoadingMore() {
		Timer timer =new Timer();        //设置延迟几秒执行
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							// From page 1, the first load-more asks for pageIndex=2&pageSize=5,
							// the next for pageIndex=3, and so on.
							page++ ;
							String uri = "&pageIndex="+page+"&pageSize=5";
							initdata(uri, 2);
							timer.cancel();
						}
					}, 1000);
	}
}
