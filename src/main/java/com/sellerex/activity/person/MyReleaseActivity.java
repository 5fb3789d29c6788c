/*
 * Shows the user's own posts in a pull-to-refresh list, with a delete mode switched from the title
 * bar. Each GET response holds three arrays: posts, collected article ids and liked article ids.
 * The two id arrays fill Idlist and likeIdlist first, so each post can be flagged while it is
 * parsed. Posts build up in list, and mHandler passes list and both id lists to MyReleaseAdapter.
 * A pull-down reloads page 1 and clears, load-more appends the next page, and onResume reloads
 * everything loaded so far when MyApp.userData.releasetwo is set.
 */
package com.sellerex.activity.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellerex.adapter.MyReleaseAdapter;
import com.sellerex.bean.MyReleaseBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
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
* 我的发布
*/

public class MyReleaseActivity extends Activity implements View.OnClickListener, OnRefreshListener {

	
	List<MyReleaseBean> list ;
	/**
	 * Idlist holds collected article ids and likeIdlist holds liked ones, both as boxed Integers,
	 * so contains(articleId) matches by value. initView creates them along with list.
	 */
	List<Object> Idlist, likeIdlist;
	Context mContext;
	private RefreshListView listView = null;
	MyReleaseAdapter mAdapter;
	/**
	 * Created with the activity on the main thread, so adapter calls run there. It ignores the
	 * message and pushes the current list and both id lists before redrawing.
	 */
	Handler mHandler = new Handler(){  
		 public void handleMessage(android.os.Message msg) {  
           
			 mAdapter.update(list, mContext, likeIdlist, Idlist);
			 mAdapter.notifyDataSetChanged();
        }
    };
	
	ImageView img_top_back;
	Button btn_top_delete;
	Button btn_top_finish;
	/**
	 * Highest page loaded; onResume uses it to size a full reload.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("======2"+System.currentTimeMillis());
		setContentView(R.layout.activity_person_myrelease);
		mContext = this;
		//调用方法获取网络数据
		String uri = "&pageIndex=1&pageSize=5";
		// Mode 2 appends, and the lists start empty.
		this.initdata(uri, 2);
		this.initView();
	}
	
	
	@Override
	public void onDownPullRefresh() {
		MyApp.log("caonima999999");
		Timer timer = new Timer();
		// After 1000 ms, page is reset to 1 and mode 1 clears all three lists once the response
		// arrives.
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
					// Waits 2000 ms, then increments page; from page 2 it requests
					// pageIndex=3&pageSize=5 and appends.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							page++ ;
							String uri = "&pageIndex="+page+"&pageSize=5";
							initdata(uri, 2);
							timer.cancel();
						}
					}, 2000);
	}
		
	/**
	 * A field reused by the parse loop and overwritten for every post before it is set on that
	 * post's bean.
	 */
	String startPractice = "";
	/**
	 * The URL is the myrelease endpoint plus userId plus params, which must begin with "&". Mode 1
	 * clears list and both id lists; any other mode appends, so the id lists can gain repeated ids
	 * across pages, which contains tolerates.
	 */
	private void initdata(String params, final int data){
		
		MyApp.log("我的发布");
		HttpUtils http =new HttpUtils(10000);
		// Within 2000 ms, a repeat of the same GET URL may be answered from xUtils' cache.
		http.configCurrentHttpCacheExpiry(2000);
		
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.myrelease+"?userId="+MyApp.userData.userId+params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
						listView.hideHeaderView();
						listView.hideFooterView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Clearing happens only on success, so a failed refresh leaves the old
						// posts.
						if(data == 1){
							//清除
							list.clear();
							Idlist.clear();
							likeIdlist.clear();
						}
						String result = response.result;
						MyApp.log("我的发布返回结果: "+result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							JSONArray jsonlist = json.getJSONArray("list");
							JSONArray  collectlist = json.getJSONArray("collectionList");
							JSONArray  tlikeList = json.getJSONArray("tlikeList");
							
							
							// The id lists are filled before the post loop because the loop checks
							// each articleId against them.
							int collectLength = collectlist.length();
							for(int i=0; i<collectLength; i++){
								JSONObject collectObj = collectlist.getJSONObject(i);
								int collectId = collectObj.getInt("articleId");
								Idlist.add(collectId);
							}
							int likeLength = tlikeList.length();
							for(int i=0; i<likeLength; i++){
								JSONObject likeObj = tlikeList.getJSONObject(i);
								int likeId = likeObj.getInt("articleId");
								likeIdlist.add(likeId);
							}
							
							int length = jsonlist.length();
							for(int i=0; i<length; i++){
								JSONObject obj = jsonlist.getJSONObject(i);
								int userId = obj.getInt("userId");
								int articleId = obj.getInt("articleId");
								int likeNum = obj.getInt("likeNum");
								String articleCommentNum = obj.getString("articleCommentNum");
								String headImage = obj.getString("headImage");
								String realName = obj.getString("realName");
								String timeago = obj.getString("createTime");
								// The date string becomes a timestamp string, which is parsed to a
								// long and turned into relative display text.
								String time = DateUtils.date2TimeStamp(timeago, "yyyy-MM-dd HH:mm:ss");//格式化时间
								
								
								String createTime = DateUtils.convertTimeToFormat(Long.parseLong(time));
								String city = obj.getString("city");
								String startPracticeTime = obj.getString("startPractice");
								// org.json getString returns the text "null" for a JSON null, so
								// that case shows "0年"; otherwise the start date goes through a
								// timestamp to DateUtils.ago.
								if (startPracticeTime.equals("null")) {
									startPractice = "0年";
								}else{
									String startPracticeStamp = DateUtils.date2TimeStamp(startPracticeTime, "yyyy-MM-dd HH:mm:ss");
									startPractice = DateUtils.ago(Long.parseLong(startPracticeStamp));
								}

								String articleType = obj.getString("articleType");
								String professionName = obj.getString("professionName");
								String articleContent = obj.getString("articleContent");
								String articleTitle = obj.getString("articleTitle");
								String articleImage = obj.getString("articleImage");
								
								
								MyReleaseBean bean = new MyReleaseBean();
								bean.setHeadImage(headImage);
								bean.setRealName(realName);
								bean.setProfessionname(professionName);
								bean.setStartPractice(startPractice);
								bean.setCity(city);
								bean.setCreateTime(createTime);
								bean.setArticleType(articleType);
								bean.setArticleTitle(articleTitle);
								bean.setArticleContent(articleContent);
								bean.setLikeNum(likeNum);
								bean.setUserId(userId);
								bean.setArticleId(articleId);
								bean.setArticleImage(articleImage);
								bean.setArticleCommentNum(articleCommentNum);
								// The star flag is set only when the post's articleId appears
								// among the collected ids from this or earlier responses.
								if (Idlist.contains(articleId)) {
									bean.setStar(true);;
								}else{
									bean.setLike(false);
								}
								if (likeIdlist.contains(articleId)) {
									bean.setLike(true);;
								}else{
									bean.setLike(false);
								}
								list.add(bean);
							}
							
							
							Message msg = Message.obtain();
							msg.obj = list;
							// The adapter is refreshed through mHandler.
							mHandler.sendEmptyMessage(0);
							
							
							// Skipped when parsing throws; the catch below then hides them.
							listView.hideHeaderView(); //隐藏下拉刷新的布局  
							listView.hideFooterView();
							
						} catch (JSONException e) {
							e.printStackTrace();
							// After a parse error the adapter still gets the posts parsed before
							// the failure.
							mHandler.sendEmptyMessage(0);
							listView.hideHeaderView();
							listView.hideFooterView();
						} 
						
						
					}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When releasetwo is set (back from a post's details), reloads every page loaded so far
		// in one request with data 1, replacing the list, and clears the flag.
		if (MyApp.userData.releasetwo) {
			// With page at 3 this requests pageIndex=1&pageSize=15, which covers pages 1 to 3.
			// page stays 3, so the next load-more asks for pageIndex=4 of size 5.
			String uri = "&pageIndex=1&pageSize="+5*page;
			initdata(uri, 1);
			MyApp.userData.releasetwo = false;
		}
		// The global delete flag is turned off every time the screen resumes.
		MyApp.isdelete=false;
	}
	
	
	private void initView() {
		listView  = (RefreshListView) findViewById(R.id.lv_myrelease);
		listView.setOnRefreshListener(this);
		btn_top_delete = (Button) findViewById(R.id.btn_top_delete);
		btn_top_finish = (Button) findViewById(R.id.btn_top_finish);
		
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		
		// The adapter is attached before the lists exist; it first gets data through mHandler.
		mAdapter = new MyReleaseAdapter();
		listView.setAdapter(mAdapter);
		list = new ArrayList<MyReleaseBean>();
		Idlist = new ArrayList<Object>();
		likeIdlist = new ArrayList<Object>();
		
		btn_top_delete.setOnClickListener(this);
		btn_top_finish.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Delete turns MyApp.isdelete on and Finish turns it off. Each swaps which of the two
		// buttons is visible and redraws the rows; back closes the screen.
		if(v.getId() == R.id.btn_top_delete){
			MyApp.isdelete = true;
			btn_top_delete.setVisibility(View.GONE);
			btn_top_finish.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}else if (v.getId() == R.id.btn_top_finish) {
			MyApp.isdelete = false;
			btn_top_delete.setVisibility(View.VISIBLE);
			btn_top_finish.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}else if (v.getId() == R.id.img_top_back) {
			finish();
		}
	}

}
