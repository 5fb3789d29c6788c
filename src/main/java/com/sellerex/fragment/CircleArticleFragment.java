/*
 * Shows a paged, pull-to-refresh feed of articles from the circle endpoint, with a block of
 * title-only "xiao" rows placed above the full article cards in one list. initData fetches a page
 * and fills list, Idlist, likeIdlist and xiaolist, then signals mHandler, which hands list to
 * AtrcleAdapter; getView subtracts xiaolist.size() from the row position to find an article. Star
 * and like clicks change the bean and the row at once and send POSTs through collect or thumbs.
 * Share clicks fetch share details, then open SharePopupWindow, and ShareSDK results come back
 * through UIHandler to handleMessage. Non-lawyers are stopped by dialog1 before they can share or
 * post.
 */
package com.sellerex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.activity.lawyercircle.ReleaseCaseActivity;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.adapter.GvImageAdapter;
import com.sellerex.bean.CircleBean;
import com.sellerex.bean.ShareBean;
import com.sellerex.bean.XiaoListBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.share.ShareModel;
import com.sellerex.third.share.SharePopupWindow;
import com.sellerex.util.DateUtils;
import com.sellerex.util.IsNet;
import com.sellerex.util.OnRefreshListener;
import com.sellerex.util.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleArticleFragment extends Fragment implements
		PlatformActionListener, OnClickListener,OnRefreshListener,Callback {
	/**
	 * Pull-to-refresh list; this fragment is its OnRefreshListener, so pull-down and load-more
	 * both end in initData.
	 */
	private RefreshListView listView5 = null;
	private Button release;
	private List<String> imglist = new ArrayList<String>();
	List<CircleBean> list;
	/**
	 * Both lists hold Integer article ids, which is why the removals in getView cast to Integer:
	 * that picks List.remove(Object) rather than remove(int index).
	 */
	List<Object> Idlist, likeIdlist; // 收藏,点赞的文章ID
	List<XiaoListBean> xiaolist;
	View mview;
	Context mContext;
	/**
	 * Current page index: raised before each load-more request, lowered again if that request
	 * fails, and reset to 1 on refresh.
	 */
	private int page = 1; // 翻页记录;
	private Animation animation;
	private SharePopupWindow share; // 分享弹出框
	ShareBean bean = new ShareBean();
	/**
	 * Set when an article card is opened; once true, every later onResume reloads the first page,
	 * and the shown code never sets it back to false.
	 */
	private Boolean second3 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData is started before initView, so this relies on the asynchronous response
		// arriving after initView has created the lists and found listView5.
		mContext = getActivity();
		mview = inflater.inflate(R.layout.fragment_circle_article, container, false);
		if (IsNet.isNetworkAvailable(getActivity())) { // 判断网络是否可用
			// Flag 2 appends to the existing lists instead of clearing them first.
			initData("&pageIndex=1&pageSize=10",2); 
		} else {
			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
		initView();
		return mview;
	}

	/**
	 * Creates the collections fresh, so anything held before is dropped; the adapter's own list
	 * stays null, and the feed shows zero rows until the first successful load calls update.
	 */
	private void initView() {
		list = new ArrayList<CircleBean>();
		Idlist = new ArrayList<Object>();
		likeIdlist = new ArrayList<Object>();
		xiaolist = new ArrayList<XiaoListBean>();
		listView5 = (RefreshListView) mview.findViewById(R.id.lv_article);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
		release = (Button) mview.findViewById(R.id.btn_circle_release);
		mAdapter = new AtrcleAdapter();
		listView5.setAdapter(mAdapter);
		listView5.setOnRefreshListener(this);
		release.setOnClickListener(this);
	}

	// 文章适配器
	AtrcleAdapter mAdapter;
	// 自定义适配器,主要用以图片的切换主要和文章上部的标题分开显示
	class AtrcleAdapter extends BaseAdapter implements ListAdapter {
		/**
		 * Two row layouts: TYPE_1 for xiao title rows, TYPE_2 for article cards; getViewTypeCount
		 * must return this count so recycled views match their type.
		 */
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		private GvImageAdapter adapter;
		List<CircleBean> list;
		
		/**
		 * Stores a reference, not a copy: the adapter shares the fragment's list object, so a
		 * later clear in initData also empties what the adapter sees.
		 */
		public void update(List<CircleBean> list)
		{
			this.list = list;
			notifyDataSetChanged();		
		}
		
		@Override
		public int getCount() {
			// Rows are articles plus xiao entries. For example, 10 articles and 3 xiao items give
			// 13 rows: positions 0–2 are xiao rows and 3–12 are articles.
			return list == null ? 0 : list.size() + xiaolist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
 		@Override
 		public int getItemViewType(int position) {
 			// The first xiaolist.size() positions are title rows; every later position is an
 			// article card.
 			return position < xiaolist.size() ? TYPE_1 : TYPE_2;
 		}
 		
 		@Override
 		public int getViewTypeCount() {
 			return VIEW_TYPE;
 		};

		/**
		 * Holder for the card's views, stored as the convertView tag so a recycled card skips the
		 * findViewById calls.
		 */
		public final class Zujian {
			public LinearLayout ll_article_img;
			public TextView add_one, remove_one, type;
			public ImageView user, iv_article_thumbs, iv_article_share,
					iv_article_star;
			public TextView name, major, address, practice_time, label,
					content, time, thumbs_num, comment_num;
			public LinearLayout ll_article_item;
		}

		public class ViewHolder1 {
			TextView title;
			LinearLayout ll_xiao;
		}
 
		/**
		 * Inflates or reuses a row by its view type, then binds data and click listeners for that
		 * type.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Zujian zujian = null;
			ViewHolder1 holder1 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {  
 				case TYPE_1: 
					convertView = LayoutInflater.from(mContext).inflate(
 							R.layout.item_xiaolist, parent, false);   
 					holder1 = new ViewHolder1();
 					holder1.title = (TextView) convertView.findViewById(R.id.txt_xiao_title);
 					holder1.ll_xiao = (LinearLayout) convertView.findViewById(R.id.ll_xiao);
 					convertView.setTag(holder1);
 					break;

 				case TYPE_2:
					zujian = new Zujian();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
					zujian.user = (ImageView) convertView.findViewById(R.id.iv_article_user);
					zujian.name = (TextView) convertView.findViewById(R.id.txt_article_name);
					zujian.major = (TextView) convertView.findViewById(R.id.txt_article_major);  
					zujian.address = (TextView) convertView.findViewById(R.id.txt_article_address); 
					zujian.practice_time = (TextView) convertView.findViewById(R.id.txt_article_practice_time);
					zujian.label = (TextView) convertView.findViewById(R.id.txt_article_title);
					zujian.content = (TextView) convertView.findViewById(R.id.txt_article_content);
					zujian.time = (TextView) convertView.findViewById(R.id.txt_article_time);
					zujian.thumbs_num = (TextView) convertView.findViewById(R.id.txt_article_thumbs_num);
					zujian.comment_num = (TextView) convertView.findViewById(R.id.txt_article_comment_num);
					zujian.ll_article_item = (LinearLayout) convertView.findViewById(R.id.ll_article_item);
					zujian.iv_article_share = (ImageView) convertView.findViewById(R.id.iv_article_share);
					zujian.iv_article_star = (ImageView) convertView.findViewById(R.id.iv_article_star);
					zujian.iv_article_thumbs = (ImageView) convertView.findViewById(R.id.iv_article_thumbs);
					zujian.add_one = (TextView) convertView.findViewById(R.id.tv_one); 
					zujian.remove_one = (TextView) convertView.findViewById(R.id.tv_two);
					// The label view is cast to Button but kept in a TextView field; only setText
					// is used on it.
					zujian.type = (Button) convertView.findViewById(R.id.lv_btn_label);
					zujian.ll_article_img = (LinearLayout) convertView.findViewById(R.id.ll_article_img);
					convertView.setTag(zujian);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break; 
				case TYPE_2:
					zujian = (Zujian) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1: 
				// Here position indexes xiaolist directly, because TYPE_1 is only chosen when
				// position is below xiaolist.size().
				holder1.title.setText(xiaolist.get(position).getTitle());
				holder1.ll_xiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Star and like flags are read when the row is clicked, not when it is
						// bound, and passed to the detail screen with the article id.
						int artid = xiaolist.get(position).getArticleId();
						Boolean star = xiaolist.get(position).getStar();
						Boolean like = xiaolist.get(position).getLike();
						Intent intent = new Intent();
						intent.setClass(mContext, PostDetailsActivity.class);
						intent.putExtra("Id", artid);
						intent.putExtra("star", star);
						intent.putExtra("like", like);
						startActivity(intent);
					}
				});
				break;
				
			case TYPE_2:
				// A new BitmapUtils is made on each bind, with the default head image as both the
				// loading and the failed placeholder.
				BitmapUtils bmp = new BitmapUtils(mContext);
				bmp.configDefaultLoadingImage(R.drawable.default_headimage); 
				bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
				
				// Article index = position minus the xiao count; with 3 xiao rows, position 5 maps
				// to list index 2.
				final CircleBean bean = list.get(position - xiaolist.size());
				if (bean != null) {
					bmp.display(zujian.user, bean.getHeadImage());
					zujian.name.setText(bean.getUserName());
					zujian.major.setText("专业:" + bean.getProfessionName());
					zujian.address.setText(bean.getCity());
					zujian.practice_time
							.setText("执业年限:" + bean.getStartPractice());
					zujian.label.setText(bean.getArticleTitle());
					zujian.content.setText(bean.getArticleContent());
					zujian.time.setText(bean.getCreateTime());
					zujian.thumbs_num.setText(bean.getLikeNum() + "");
					zujian.comment_num.setText(bean.getArticleCommentNum() + "");
					zujian.type.setText(bean.getArticleType());

					String img = bean.getArticleImage();
					// articleImage is a comma-separated list of file names; an empty value or the
					// literal text "null" hides the thumbnail strip.
					if(img.equals("") || img.equals("null")){
						zujian.ll_article_img.setVisibility(View.GONE);
					}else{
						zujian.ll_article_img.setVisibility(View.VISIBLE);
						String[] imageNames = img.split(",");
						// Thumbnails are 75 dp square, converted to pixels with the screen
						// density: density 2.0 gives 150×150 px. The 10 px margins are not scaled.
						int ppuWidth = 75, ppupHeight = 75;

						DisplayMetrics metrics = new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
						float density = metrics.density;
						
						// A recycled card may still hold the previous article's thumbnails, so
						// they are cleared before new ones are added.
						zujian.ll_article_img.removeAllViews();
						for (int i = 0; i<imageNames.length; i++) {
							BitmapUtils bmp1 = new BitmapUtils(mContext);
							bmp1.configDefaultLoadingImage(R.drawable.imageplacehoder); 
							bmp1.configDefaultLoadFailedImage(R.drawable.imageplacehoder);
							
							ImageView imageView = new ImageView(mContext);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (ppuWidth * density), (int) (ppupHeight * density));
							lp.setMargins(10, 10, 10, 10);
							imageView.setLayoutParams(lp);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							bmp1.display(imageView, MyHttp.uri.image
									+ imageNames[i]);
							zujian.ll_article_img.addView(imageView);   
						}  
					}
				}

				// A final copy of the holder so the anonymous listeners below can reach it.
				final Zujian mzj = zujian;
				if (bean.getStar()) {
					mzj.iv_article_star.setImageResource(R.drawable.star_hover);
				} else {
					mzj.iv_article_star.setImageResource(R.drawable.star);
				}

				if (bean.getLike()) {
					mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_blue);
				} else {
					mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_white);
				}

				zujian.iv_article_star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state parameter is 1 to remove a star and 0 to add one. The icon,
						// bean and Idlist change at once without waiting for the server, since
						// collect's callbacks only log or ignore the reply.
						if (bean.getStar()) { // false,收藏;true取消收藏
							collect(position, "&collecionState=1");	
								Idlist.remove((Integer) list.get(position - xiaolist.size()).getArticleId());
								mzj.iv_article_star.setImageResource(R.drawable.star);
								bean.setStar(false);
						} else {
							collect(position, "&collecionState=0");
								Idlist.add(list.get(position - xiaolist.size()).getArticleId());
								mzj.iv_article_star.setImageResource(R.drawable.star_hover);
								bean.setStar(true); 
						}
					}
				});

				zujian.iv_article_thumbs.setOnClickListener(new OnClickListener() {
					// num starts from likeNum when the listener is created at bind time, and each
					// click moves it by one and writes it back: likeNum 4 becomes 5 on like and 4
					// again on unlike.
					int num = bean.getLikeNum();
					@Override
					public void onClick(View v) {
						if (bean.getLike()) { // false,点赞;true取消点赞
							thumbs(position, "&likeState=1");
								likeIdlist.remove((Integer) list.get(position - xiaolist.size()).getArticleId());
								num = num - 1;
								bean.setLikeNum(num);
								mzj.thumbs_num.setText(num + "");
								bean.setLike(false);
								mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_white);
								mzj.remove_one.setVisibility(View.VISIBLE);
								mzj.remove_one.startAnimation(animation);
								// Shows the "-1" label with the loaded animation, then hides it
								// after 1000 ms through a Handler on the UI thread; the like
								// branch does the same with "+1".
								new Handler().postDelayed(new Runnable() {
									public void run() { 
										mzj.remove_one.setVisibility(View.GONE);
									}
								}, 1000);
						} else {
							thumbs(position, "&likeState=0");
								likeIdlist.add(list.get(position - xiaolist.size()).getArticleId());
								num = num + 1;
								bean.setLikeNum(num);
								mzj.thumbs_num.setText(num + "");
								bean.setLike(true);
								mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_blue);
								mzj.add_one.setVisibility(View.VISIBLE);
								mzj.add_one.startAnimation(animation);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										mzj.add_one.setVisibility(View.GONE);
									}
								}, 1000);
							}
					}
				});

				zujian.user.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, HomePagerActivity.class);
						intent.putExtra("userId", list.get(position - xiaolist.size()).getUserId());
						startActivity(intent);
					}
				});

				zujian.ll_article_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks that a detail screen was opened, so onResume will reload page 1
						// and pick up any changes made there.
						second3 =true;
						int artid = list.get(position - xiaolist.size()).getArticleId();
						Boolean star = list.get(position - xiaolist.size()).getStar();
						Boolean like = list.get(position - xiaolist.size()).getLike();
						Intent intent = new Intent();  
						intent.setClass(mContext, PostDetailsActivity.class);
						intent.putExtra("Id", artid); 
						intent.putExtra("star", star);
						intent.putExtra("like", like);
						startActivity(intent);  
					}
				});

				zujian.iv_article_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only lawyers can share. A non-lawyer whose verification is pending gets
						// the information dialog (1); an unverified one gets the dialog that
						// offers certification (0).
						if (!MyApp.userData.isLawyer) {
							if (MyApp.userData.isVerification) {
								dialog1(1);
							} else {
								dialog1(0);
							}
						} else {
							// shareType=2 plus the article id is appended to the share endpoint;
							// share then opens the popup once details arrive.
							String pm1 = "?shareType=2&articleId="+ list.get(position - xiaolist.size()).getArticleId();
							share(pm1);
						}
					}

				});
				break;
			}
 
 			return convertView; 
		}
	}

	@Override
	public void onDownPullRefresh() {
		// After a one-second delay on a Timer thread, resets page to 1 and reloads with flag 1, so
		// the success handler clears the old rows first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				page = 1;
				String uri2 = "&pageIndex=1&pageSize=10";
				initData(uri2,1);   
			}
		}, 1000);
	}

	@Override
	public void onLoadingMore() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() { 
				// Raised before the request: from page 1 this asks for pageIndex=2, and initData's
				// failure branch lowers it back to 1.
				page++;  
				String uri = "&pageIndex=" + page + "&pageSize=10";
				initData(uri,2); 
			}
		}, 1000);
	}

	/**
	 * Scratch field reused on each parse iteration to hold the formatted practice years before it
	 * is copied into the bean.
	 */
	String startPractice = "";
	/**
	 * Bound to the looper of the thread that creates the fragment; it ignores the message contents
	 * and simply rebinds the current list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)   
		{  
			mAdapter.update(list);
		}  
	}; 

	// data为1时先清空已有数据再加载
	private void initData(String uri, final int data) {	
		// 10-second timeout; cached responses expire after 2 seconds, so a quick refresh still
		// goes to the server.
		HttpUtils http = new HttpUtils(10 * 1000);

		http.configCurrentHttpCacheExpiry(2 * 1000); // 缓存过期时间为2秒
		// Query combines the article theme, the user id and the caller's paging string.
		http.send(HttpMethod.GET, MyHttp.uri.circle + "?themeType=文章&userId="
				+ MyApp.userData.userId + uri, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				listView5.hideHeaderView();
				listView5.hideFooterView();
				if (data == 2)
					page--;
				Toast.makeText(mContext, "网络连接失败，请重新连接！",
						Toast.LENGTH_SHORT).show();
			}  

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Clearing happens only after a successful response, so a failed refresh leaves
				// the old rows on screen.
				if(data == 1){
					list.clear();
					Idlist.clear();
					likeIdlist.clear();
					xiaolist.clear();
				}

				String result = responseInfo.result;
				MyApp.log(responseInfo.result+ "");
				try {
					JSONObject json = new JSONObject(result);
					// All four arrays are required; if one is missing, getJSONArray throws, and
					// the catch only hides the indicators without notifying the adapter.
					JSONArray jsonlist = json.getJSONArray("list");
					JSONArray collectlist = json.getJSONArray("collectionList");
					JSONArray tlikeList = json.getJSONArray("tlikeList");
					JSONArray xiaoList = json.getJSONArray("xiaoList");

					// Ids the user has starred or liked are collected first, so the contains
					// checks below can set each bean's flags.
					for (int i = 0, length = collectlist.length(); i < length; i++) {
						JSONObject obj1 = collectlist.getJSONObject(i);
						int collectId = obj1.getInt("articleId");
						Idlist.add(collectId);
					}

					for (int i = 0, length = tlikeList.length(); i < length; i++) {
						JSONObject obj2 = tlikeList.getJSONObject(i);
						int likeId = obj2.getInt("articleId");
						likeIdlist.add(likeId);
					}

					// This loop runs after collectionList and tlikeList are read, so its contains
					// checks see this response's ids.
					for (int i = 0; i < xiaoList.length(); i++) {
						JSONObject obj3 = xiaoList.getJSONObject(i);
						String articleTitle = obj3.getString("articleTitle");
						int articleId = obj3.getInt("articleId");
						XiaoListBean bean = new XiaoListBean();
						
						if(Idlist.contains(articleId)){
							bean.setStar(true);	
						}else{
							bean.setLike(false);
							}
						
						if(likeIdlist.contains(articleId)){
							bean.setLike(true);	
						}else{
							bean.setLike(false);
							}
						
						bean.setTitle(articleTitle);
						bean.setArticleId(articleId);
						xiaolist.add(bean);
					}

					for (int i = 0, length = jsonlist.length(); i < length; i++) {
						JSONObject obj = jsonlist.getJSONObject(i);

						String headImage = obj.getString("headImage");

						String userName = obj.getString("realName");

						String city = obj.getString("city");

						String professionName = obj.getString("professionName");

						// A literal "null" start date shows "0年"; otherwise the date is turned
						// into a timestamp string and then into an elapsed-time text by
						// DateUtils.ago.
						String timeago1 = obj.getString("startPractice");
						if (timeago1.equals("null")) {
							startPractice = "0年";
						} else {
							String time1 = DateUtils.date2TimeStamp(timeago1,
									"yyyy-MM-dd HH:mm:ss");
							startPractice = DateUtils.ago(Long.parseLong(time1));
						}

						String articleImage = obj.getString("articleImage");

						String articleTitle = obj.getString("articleTitle");

						String articleContent = obj.getString("articleContent");

						String timeago = obj.getString("createTime");
						// createTime goes from the server date format to a timestamp string, then
						// to display text via convertTimeToFormat.
						String time = DateUtils.date2TimeStamp(timeago,
								"yyyy-MM-dd HH:mm:ss");
						long lt = Long.parseLong(time);
						String createTime = DateUtils.convertTimeToFormat(lt);

						String articleType = obj.getString("articleType");

						int userId = obj.getInt("userId");

						int likeNum = obj.getInt("likeNum");

						int articleCommentNum = obj.getInt("articleCommentNum");

						int articleId = obj.getInt("articleId");

						CircleBean bean = new CircleBean();

						bean.setHeadImage(headImage);
						bean.setUserName(userName);
						bean.setCity(city);
						bean.setArticleImage(articleImage);
						bean.setProfessionName(professionName);  
						bean.setStartPractice(startPractice); 
						bean.setArticleTitle(articleTitle);
						bean.setArticleContent(articleContent);
						bean.setCreateTime(createTime);
						bean.setLikeNum(likeNum);
						bean.setArticleType(articleType);
						bean.setArticleCommentNum(articleCommentNum);
						bean.setArticleId(articleId);
						bean.setUserId(userId);
						
						// Star and like flags come from the id lists filled above.
						if(Idlist.contains(articleId)){
							bean.setStar(true);	
						}else{
							bean.setLike(false); 
						}

						if(likeIdlist.contains(articleId)){
							bean.setLike(true);	
						}else{
							bean.setLike(false); 
						}
						
						
						list.add(bean);	
					}
					
					// sendEmptyMessage triggers mHandler, which pushes list into the adapter;
					// hiding the header and footer ends whichever refresh or load indicator is
					// showing.
					Message msg = Message.obtain();
					msg.obj = list;  
					mHandler.sendEmptyMessage(0);
					listView5.hideHeaderView();
					listView5.hideFooterView();
				} catch (JSONException e) {
					e.printStackTrace();
					listView5.hideHeaderView();
					listView5.hideFooterView();
				} 
			}
		});
	}  
 
	/**
	 * Fetches title, url, head image and content for the share, keeps them in the shared bean,
	 * then opens the popup; a failed request is ignored.
	 */
	public void share(String str1) {
		String url = MyHttp.uri.share + str1;
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				MyApp.log("分享返回结果: " + result);
				try {
					JSONObject json = new JSONObject(result);
					String title = json.getString("title");
					String url = json.getString("url");
					String headImage = json.getString("headImage");
					String content = json.getString("content");
					bean.setComment(content);
					bean.setHeadImage(headImage);
					bean.setTitle(title);
					bean.setUrl(url);

					sharePopupWindow();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the share model from the bean filled by share. It dims the window to 0.6 alpha, and
	 * the dismiss listener restores it to 1.
	 */
	public void sharePopupWindow() {
		share = new SharePopupWindow(getActivity());
		share.setPlatformActionListener(this); // 设置分享事件回调
		ShareModel model = new ShareModel();
		model.setImageUrl(bean.getHeadImage());
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());
		share.initShareParams(model);
		share.showShareWindow();
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		share.showAtLocation(mview.findViewById(R.id.lv_article),
				Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.6f); // 设置背景颜色变暗
		share.setOnDismissListener(new poponDismissListener());
		share.setTitle("分享文章的方式");
	}

	/**
	 * Changes the whole activity window's alpha, not just this fragment's view.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp); 
	}

	// 添加pop窗口关闭事件
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() { 
			backgroundAlpha(1f);
		}
	}

	// 收藏
	private void collect(int position, String collext) {
		HttpUtils http = new HttpUtils();

		http.send(
				HttpMethod.POST,
				MyHttp.uri.save
						+ "?articleId="
						+ list.get(position-xiaolist.size()).getArticleId()
						+ "&userId=" + MyApp.userData.userId + ""
						+ collext, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						MyApp.log("收藏结果: " + result);
					}
				});
	}

	// 点赞
	private void thumbs(int position, String thumbs) {
		HttpUtils http = new HttpUtils();

		http.send(
				HttpMethod.POST,
				MyHttp.uri.like
						+ "?articleId="
						+ list.get(position-xiaolist.size()).getArticleId()
						+ "&userId=" + MyApp.userData.userId + ""
						+ thumbs, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String result = json.getString("result");
							MyApp.log("点赞结果：" + responseInfo.result);
							if(result.equals("1")){
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 with clearing once an article was opened, so counts and flags changed in
		// the detail screen show here.
		if (second3) {
			page = 1;
			String uri2 = "&pageIndex=1&pageSize=10";
			initData(uri2, 1);
		}
		
		// Closes any share popup left open when the user comes back from a sharing app.
		if(share != null){
			share.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK when the fragment is destroyed.
		ShareSDK.stopSDK(getActivity());
	}

	/**
	 * Runs on the UI thread through UIHandler: what == 1 comes from onError and shows a failure
	 * toast. Cancel and complete leave what at 0 and only dismiss the popup.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
		}

		if (share != null) {
			share.dismiss();
		}
		return false;
	}

	// 分享回调
	@Override
	public void onCancel(Platform platform, int action) {
		// 取消
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		// what stays at its default 0, so completion is handled the same as cancel; arg1, arg2 and
		// obj are not read by handleMessage.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// 分享失败
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onClick(View v) {
		// Only the release button is handled: lawyers go to ReleaseCaseActivity, and others get
		// the same verification dialog as sharing.
		switch (v.getId()) {
		case R.id.btn_circle_release: // 发布按钮
			if (!MyApp.userData.isLawyer) {
				if (MyApp.userData.isVerification) {
					dialog1(1);
				} else {
					dialog1(0);
				}
			} else {
				Intent intent = new Intent(mContext, ReleaseCaseActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * logo 0 means not yet verified, and its confirm button opens CertificationActivity; logo 1
	 * means review is pending, and both buttons just close the dialog.
	 */
	private void dialog1(final int logo) {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:// "确认"按钮,未认证时跳转到认证页面
					if (logo == 0) {
						Intent intent = new Intent(mContext, CertificationActivity.class);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		if (logo == 0) {
			builder.setMessage("律师认证以后才可以进行此操作！是否去认证？");
		} else {
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}

		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}
}
