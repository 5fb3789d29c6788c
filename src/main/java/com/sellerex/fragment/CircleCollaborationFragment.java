/*
 * Shows a pull-to-refresh list of circle posts with theme "合作", fetched page by page as JSON and
 * split into short title rows (xiaolist) and full article rows (list). The adapter shows all title
 * rows first, then the articles, so article positions are offset by xiaolist.size() wherever an
 * article is looked up. Star and like taps change the row at once, post the new state to the
 * server and update the id lists that feed the flags. Sharing first fetches share parameters into
 * a ShareBean, then opens a popup, and ShareSDK results come back through UIHandler to
 * handleMessage. The page counter, the four lists and second2 are shared between the network
 * callbacks, the adapter and the lifecycle methods.
 */
package com.sellerex.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.activity.login.CertificationActivity;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ShareSDK result listener, list refresh listener and UIHandler callback, so the
 * share popup and the refreshing list report back to this one object.
 */
public class CircleCollaborationFragment extends Fragment implements
		PlatformActionListener, OnClickListener, OnRefreshListener,
		Callback {
	/**
	 * Set from getActivity() in onCreateView; the network callbacks, dialogs and adapter inflation
	 * all use it.
	 */
	Context mContext;
	CollaborationAdapter mAdapter;
	private RefreshListView listView6 = null;
	View mView;
	/**
	 * One-based index of the last page requested; load-more raises it before asking, and a failed
	 * append lowers it again.
	 */
	private int page = 1;
	/**
	 * Filled by share() from the server's reply and read back by sharePopupWindow(), so the popup
	 * must open after share() has set it.
	 */
	ShareBean bean = new ShareBean();
	/**
	 * The same list instance is handed to the adapter through mHandler, so the fragment and the
	 * adapter read one shared list.
	 */
	List<CircleBean> list;
	private SharePopupWindow share;
	/**
	 * Becomes true when an article row is opened, and nothing shown sets it back, so every later
	 * onResume reloads page 1.
	 */
	private Boolean second2 = false;
	/**
	 * Article ids the user has starred, from collectionList; ints are boxed to Integer, so
	 * contains and remove compare by value.
	 */
	List<Object> Idlist;
	/**
	 * Article ids the user has liked, from tlikeList, kept the same way as Idlist.
	 */
	List<Object> likeIdlist;
	/**
	 * One animation loaded in initView and shared by the "+1" and "-1" labels of every row.
	 */
	private Animation animation;
	List<XiaoListBean> xiaolist;

	/**
	 * Created with the thread that builds the fragment, so posting to it moves the adapter update
	 * onto the UI thread; the message content is ignored and the field list is always passed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mAdapter.update(list);
		};
	};

	/**
	 * Scratch value reused for each article while parsing; it holds the text for the current row
	 * only.
	 */
	String startPractice = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.fragment_circle_collaboration,
				container, false);

		// initData only starts an asynchronous request, so initView below still creates the lists
		// and adapter before any response is handled.
		if (IsNet.isNetworkAvailable(getActivity())) {
			// Mode 2 appends, which gives the same result as a replace here because every list is
			// still empty.
			String uri2 = "&pageIndex=1&pageSize=10";
			initData(uri2, 2);
		} else {
			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG)
					.show();
		}
		initView();
		return mView;
	}

	/**
	 * The adapter's own list stays null until the first mHandler update, so getCount reports 0
	 * until data arrives.
	 */
	private void initView() {
		list = new ArrayList<CircleBean>();
		Idlist = new ArrayList<Object>();
		likeIdlist = new ArrayList<Object>();
		xiaolist = new ArrayList<XiaoListBean>();
		listView6 = (RefreshListView) mView.findViewById(R.id.lv_collaboration);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
		mAdapter = new CollaborationAdapter();
		listView6.setAdapter(mAdapter);
		// 设置刷新的监听器
		listView6.setOnRefreshListener(this);
	}

	/**
	 * Each pull starts a new Timer whose task runs on a background thread after 1000 ms, then
	 * reloads page 1 in replace mode (1).
	 */
	@Override
	public void onDownPullRefresh() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The counter resets so the next load-more asks for page 2.
				page = 1;
				String uri2 = "&pageIndex=1&pageSize=10";
				initData(uri2, 1);
			}
		}, 1000); // 延时1000ms
	}

	/**
	 * Load-more uses append mode (2); for example with page at 2 the task raises it to 3 and
	 * requests "&pageIndex=3&pageSize=10".
	 */
	@Override
	public void onLoadingMore() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {// 这里返回一个TimerTask子类
					@Override
					public void run() {
						page++;
						String uri = "&pageIndex=" + page + "&pageSize=10";
						initData(uri, 2);
					}
				}, 1000); // 延时1000ms
	}

	/**
	 * data selects the mode: 1 clears all lists before adding the parsed rows, 2 appends to them.
	 * uri1 must start with "&" because it is joined after the fixed query string.
	 */
	private void initData(String uri1, final int data) {
		// 10000 ms request timeout; the cache expiry below lets an identical GET within 2000 ms
		// reuse the cached reply.
		HttpUtils http = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.circle
				+ "?themeType=合作&userId=" + MyApp.userData.userId + uri1,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						listView6.hideHeaderView();
						listView6.hideFooterView();
						// Only append requests step the page back, so a failed load-more asks for
						// the same page again; page 3 failing returns page to 2, and the next
						// load-more asks for 3 again.
						if (data == 2)
							page--;
						Toast.makeText(mContext, "网络连接失败，请重新连接！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Replace mode clears the id lists too, so stars and likes from an older
						// load cannot mark rows of the new one.
						if (data == 1) {
							list.clear();
							Idlist.clear();
							likeIdlist.clear();
							xiaolist.clear();
						}
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							// All four arrays are read before any list is added to, so a missing
							// key throws JSONException and nothing from this reply is added.
							JSONArray jsonlist = json.getJSONArray("list");
							JSONArray collectlist = json
									.getJSONArray("collectionList");
							JSONArray tlikeList = json.getJSONArray("tlikeList");
							JSONArray xiaoList = json.getJSONArray("xiaoList");
							// In append mode ids accumulate across pages, so flags can match
							// articles loaded earlier or later.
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
							// Starred and liked flags here are taken from Idlist and likeIdlist
							// after this response's collectionList and tlikeList were added above.
							for (int i = 0; i < xiaoList.length(); i++) {
								JSONObject obj3 = xiaoList.getJSONObject(i);
								String articleTitle = obj3
										.getString("articleTitle");
								int articleId = obj3.getInt("articleId");
								XiaoListBean bean = new XiaoListBean();
								// articleId is boxed on the call, and Integer.equals matches the
								// boxed ids stored in the list.
								if (Idlist.contains(articleId)) {
									bean.setStar(true);
								} else {
									bean.setStar(false);
								}

								if (likeIdlist.contains(articleId)) {
									bean.setLike(true);
								} else {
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
								String professionName = obj
										.getString("professionName");
								String timeago1 = obj.getString("startPractice");
								// A JSON null read through getString arrives as the text "null",
								// which is shown as "0年" instead of being parsed as a date.
								if (timeago1.equals("null")) {
									startPractice = "0年";
								} else {
									// The date text becomes a timestamp string, is parsed to a
									// long and then turned into the elapsed-time text shown as
									// practice years.
									String time1 = DateUtils.date2TimeStamp(
											timeago1, "yyyy-MM-dd HH:mm:ss");
									startPractice = DateUtils.ago(Long
											.parseLong(time1));
								}
								String articleTitle = obj
										.getString("articleTitle");
								String articleContent = obj
										.getString("articleContent");
								String timeago = obj.getString("createTime");
								// createTime takes the same date-to-timestamp path, but is
								// formatted with convertTimeToFormat for the post time label.
								String createTime = DateUtils
										.convertTimeToFormat(Long
												.parseLong(DateUtils
														.date2TimeStamp(
																timeago,
																"yyyy-MM-dd HH:mm:ss")));
								String articleType = obj
										.getString("articleType");
								int userId = obj.getInt("userId");
								int likeNum = obj.getInt("likeNum");
								int articleCommentNum = obj
										.getInt("articleCommentNum");
								int articleId = obj.getInt("articleId");
								CircleBean bean = new CircleBean();
								bean.setHeadImage(headImage);
								bean.setUserName(userName);
								bean.setCity(city);
								bean.setProfessionName(professionName);
								bean.setStartPractice(startPractice);
								bean.setArticleTitle(articleTitle);
								bean.setArticleContent(articleContent);
								bean.setCreateTime(createTime);
								bean.setLikeNum(likeNum);
								bean.setArticleCommentNum(articleCommentNum);
								bean.setArticleId(articleId);
								bean.setArticleType(articleType);
								bean.setUserId(userId);
								// The flags come from the accumulated id lists, matched the same
								// way as for the title rows above.
								if (Idlist.contains(articleId)) {
									bean.setStar(true);
								} else {
									bean.setStar(false);
								}

								if (likeIdlist.contains(articleId)) {
									bean.setLike(true);
								} else {
									bean.setLike(false);
								}
								list.add(bean);

							}
							Message msg = Message.obtain();
							msg.obj = list;
							// The header and footer are hidden after a parse, and after a failed
							// request or a JSONException as well.
							mHandler.sendEmptyMessage(0);
							listView6.hideHeaderView();
							listView6.hideFooterView();
						} catch (JSONException e) {
							e.printStackTrace();
							listView6.hideHeaderView();
							listView6.hideFooterView();
						}
					}
				});
	}

	/**
	 * parameter is a query string starting with "?", such as "?shareType=2&articleId=15"; a failed
	 * request does nothing, so no popup appears.
	 */
	public void share(String parameter) {
		String url = MyHttp.uri.share + parameter;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Missing title, url, headImage or content throws JSONException, and the
						// popup is then not shown.
						MyApp.log("分享返回结果: " + result);
						try {
							JSONObject json = new JSONObject(result);
							String title = json.getString("title");
							String url = json.getString("url");
							String headImage = json.getString("headImage");
							String content = json.getString("content");
							// The reply's content becomes the comment field, which
							// sharePopupWindow uses as the share text.
							bean.setComment(content);
							bean.setHeadImage(headImage);
							bean.setTitle(title);
							bean.setUrl(url);

							// Runs only after all four fields are stored, because the popup reads
							// them from bean.
							sharePopupWindow();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds a new popup on each call and keeps it in share, so onResume and handleMessage can
	 * dismiss the last one.
	 */
	public void sharePopupWindow() {
		// The fragment listens for platform results, which arrive in onComplete, onError and
		// onCancel.
		share = new SharePopupWindow(getActivity());
		share.setPlatformActionListener(this); // 设置分享的编辑页面监听
		ShareModel model = new ShareModel();
		model.setImageUrl(bean.getHeadImage());
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation(mView.findViewById(R.id.lv_collaboration),
				Gravity.BOTTOM, 0, 0);
		// Dims the window to 0.6 while the popup is open; the dismiss listener set next restores
		// it to 1.
		backgroundAlpha(0.6f);
		share.setOnDismissListener(new poponDismissListener());
		share.setTitle("分享文章的方式");
	}

	/*
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 0.0 is fully transparent and 1.0 fully opaque.
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	// 关闭窗口后背景透明度恢复正常
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Runs both on first display and on return from another Activity, such as the post details or
	 * a share app.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Reloads in replace mode so star and like changes made on the details screen replace the
		// stale flags.
		if (second2) {
			page = 1;
			String uri2 = "&pageIndex=1&pageSize=10";
			initData(uri2, 1);
		}
		// Closes a share popup left open when the user returns from a share platform.
		if (share != null) {
			share.dismiss();
		}
	}

	/**
	 * Stops ShareSDK with the Activity when this fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getActivity());
	}

	/**
	 * Receives the messages built by onCancel, onComplete and onError through UIHandler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Only onError sets what to 1; onComplete sets arg1 and leaves what at 0, so only errors
		// show the toast.
		if (msg.what == 1) {
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		// Any result, whether success, cancel or error, closes the popup.
		if (share != null) {
			share.dismiss();
		}
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// what 0 means no toast; handleMessage only closes the popup.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Carries the platform and action, but handleMessage reads only what, which stays 0 here.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// what 1 makes handleMessage show "分享失败".
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onClick(View v) {
	
	}

	

	// 收藏
	private void collect(final int position, String collext) {
		HttpUtils http = new HttpUtils();
		// The reply is only logged; the row was already changed before the request was sent, and a
		// failure is not reported.
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.save
				+ "?articleId=" + list.get(position - xiaolist.size())
						.getArticleId() + "&userId=" + MyApp.userData.userId
				+ collext, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				MyApp.log("收藏结果: " + result);
			}

		});
	}

	// 点赞
	private void thumbs(final int position, String thumbs) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MyHttp.uri.like
						+ "?articleId="
						+ list.get(position - xiaolist.size())
								.getArticleId() + "&userId="
						+ MyApp.userData.userId + thumbs,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The reply is only parsed; the row's icon and count were already updated
						// by the click handler.
						try {

							JSONObject json = new JSONObject(arg0.result);
							json.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * logo 0 means the user is not verified and the dialog offers certification; any other value
	 * shows the under-review message.
	 */
	private void dialog1(final int logo)

	{
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Only the unverified case leads anywhere; for the under-review case both
					// buttons just close the dialog.
					if (logo == 0) {
						Intent intent = new Intent(mContext,
								CertificationActivity.class);
						startActivity(intent);
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				default:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		// The message picks the same logo split as the button handler.
		if (logo == 0) {
			builder.setMessage("律师认证以后才可以进行此操作！是否去认证？");
		} else {
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}

	/**
	 * Two row types share one list: title rows for positions below xiaolist.size(), article rows
	 * after them.
	 */
	class CollaborationAdapter extends BaseAdapter implements ListAdapter {
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		/**
		 * Null until update() is called; after that it is the fragment's own list, while xiaolist
		 * is read straight from the fragment.
		 */
		List<CircleBean> list;

		/**
		 * Must run on the UI thread, which is why it is called only through mHandler.
		 */
		public void update(List<CircleBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example 2 title rows and 10 articles give 12 rows.
			return list == null ? 0 : list.size() + xiaolist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// With 2 title rows, positions 0 and 1 are TYPE_1 and positions from 2 on are TYPE_2.
			return position < xiaolist.size() ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		/**
		 * Recycled views come back with the same type, so the tag holds the matching holder class.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder1 holder1 = null;
			// The type is read first because both the inflating branch and the binding branch
			// switch on it.
			int type = getItemViewType(position);
			// A new view gets its holder built and stored as the tag; a recycled view only gets
			// its holder back.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_xiaolist, parent, false);
					holder1 = new ViewHolder1();
					holder1.title = (TextView) convertView
							.findViewById(R.id.txt_xiao_title);
					holder1.ll_xiao = (LinearLayout) convertView
							.findViewById(R.id.ll_xiao);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					// The article layout is inflated without a parent, so its root layout params
					// are not taken from the ListView.
					final Zujian zujian1 = new Zujian();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_article, null);
					zujian1.user = (ImageView) convertView
							.findViewById(R.id.iv_article_user);
					zujian1.name = (TextView) convertView
							.findViewById(R.id.txt_article_name);
					zujian1.major = (TextView) convertView
							.findViewById(R.id.txt_article_major);
					zujian1.address = (TextView) convertView
							.findViewById(R.id.txt_article_address);
					zujian1.practice_time = (TextView) convertView
							.findViewById(R.id.txt_article_practice_time);
					zujian1.label = (TextView) convertView
							.findViewById(R.id.txt_article_title);
					zujian1.content = (TextView) convertView
							.findViewById(R.id.txt_article_content);
					zujian1.time = (TextView) convertView
							.findViewById(R.id.txt_article_time);
					zujian1.thumbs_num = (TextView) convertView
							.findViewById(R.id.txt_article_thumbs_num);
					zujian1.comment_num = (TextView) convertView
							.findViewById(R.id.txt_article_comment_num);
					zujian1.ll_article_item = (LinearLayout) convertView
							.findViewById(R.id.ll_article_item);
					zujian1.iv_article_share = (ImageView) convertView
							.findViewById(R.id.iv_article_share);
					zujian1.iv_article_star = (ImageView) convertView
							.findViewById(R.id.iv_article_star);
					zujian1.iv_article_thumbs = (ImageView) convertView
							.findViewById(R.id.iv_article_thumbs);
					zujian1.add_one = (TextView) convertView
							.findViewById(R.id.tv_one);
					zujian1.remove_one = (TextView) convertView
							.findViewById(R.id.tv_two);
					zujian1.type = (Button) convertView
							.findViewById(R.id.lv_btn_label);
					convertView.setTag(zujian1);
					break;
				}
			} else {
				// Article holders are read from the tag in the binding switch below, so TYPE_2
				// does nothing here.
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					break;
				}
			}
			// Binding runs for new and recycled views alike, so every listener is replaced on each
			// bind.
			switch (type) {
			case TYPE_1:
				// The position is below xiaolist.size() here, so it indexes xiaolist directly.
				holder1.title.setText(xiaolist.get(position).getTitle());
				holder1.ll_xiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Values are read at click time, so the flags passed are the ones current
						// when the row is tapped.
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
				// The same holder instance the inflating branch stored, whether the view is new or
				// recycled.
				final Zujian zujian1 = (Zujian) convertView.getTag();
				// A new BitmapUtils is made for each bind, with the default head image shown while
				// loading and on failure.
				BitmapUtils bmp = new BitmapUtils(mContext); // 加载网络图片的图片插件
				bmp.configDefaultLoadingImage(R.drawable.default_headimage);
				bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
				// Converts the adapter position to an article index; with 2 title rows, position 4
				// is article 2.
				final CircleBean bean = list.get(position - xiaolist.size());
				if (bean != null) {
					bmp.display(zujian1.user, bean.getHeadImage());
					zujian1.name.setText(bean.getUserName());
					zujian1.major.setText("专业:" + bean.getProfessionName());
					zujian1.address.setText(bean.getCity());
					zujian1.practice_time.setText("执业年限:"
							+ bean.getStartPractice());
					zujian1.label.setText(bean.getArticleTitle());
					zujian1.content.setText(bean.getArticleContent());
					zujian1.time.setText(bean.getCreateTime());
					zujian1.thumbs_num.setText(String.valueOf(bean.getLikeNum()));
					zujian1.comment_num.setText(String.valueOf(bean.getArticleCommentNum()));
					zujian1.type.setText(bean.getArticleType());
				}
				// A final alias so the click handlers below can change this row's views.
				final Zujian mzj = zujian1;
				// Icons are set on every bind so a recycled view does not keep the previous row's
				// state.
				if (bean.getStar()) {
					mzj.iv_article_star.setImageResource(R.drawable.star_hover);
				} else {
					mzj.iv_article_star.setImageResource(R.drawable.star);
				}
				if (bean.getLike()) {
					mzj.iv_article_thumbs
							.setImageResource(R.drawable.thumbs_blue);
				} else {
					mzj.iv_article_thumbs
							.setImageResource(R.drawable.thumbs_white);
				}
				// The state is read from bean on each tap, so repeated taps alternate between
				// removing and adding a star.
				zujian1.iv_article_star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A starred article is unstarred: server call first, then the id list,
						// icon and bean are updated without waiting for the reply.
						if (bean.getStar()) {
							collect(position, "&collecionState=1");
							// The Integer cast makes this remove(Object), removing the id by value
							// instead of the element at that index.
							Idlist.remove((Integer) (
									list.get(
											position
													- xiaolist
															.size())
											.getArticleId()));
							mzj.iv_article_star
									.setImageResource(R.drawable.star);
							bean.setStar(false);
						} else {
							collect(position, "&collecionState=0");
							Idlist.add(
									list.get(
											position
													- xiaolist
															.size())
											.getArticleId());
							mzj.iv_article_star
									.setImageResource(R.drawable.star_hover);
							bean.setStar(true);
						}
					}
				});
				zujian1.iv_article_thumbs
						.setOnClickListener(new OnClickListener() {
							// Starts from the bean's count when the row is bound and moves by one
							// per tap; for example 4 liked becomes 3 on the first tap and 4 on the
							// next.
							int num = bean.getLikeNum();

							@Override
							public void onClick(View v) {
								if (bean.getLike()) {
									thumbs(position, "&likeState=1");
									// Cast to Integer so the id is removed by value, not by index.
									likeIdlist.remove((Integer) (
											list.get(
													position
															- xiaolist
																	.size())
													.getArticleId()));
									num--;
									bean.setLikeNum(num);
									mzj.thumbs_num.setText(String.valueOf(num));
									bean.setLike(false);
									mzj.iv_article_thumbs
											.setImageResource(R.drawable.thumbs_white);
									// The "-1" label appears, plays the shared animation and is
									// hidden again after 1000 ms.
									mzj.remove_one.setVisibility(View.VISIBLE);
									mzj.remove_one
											.startAnimation(animation);

									// A Handler made in a click handler uses the main looper, so
									// the delayed hide runs on the UI thread.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mzj.remove_one
													.setVisibility(View.GONE);
										}
									}, 1000);
								} else {
									thumbs(position, "&likeState=0");
									likeIdlist.add(
											list.get(
													position
															- xiaolist
																	.size())
													.getArticleId());
									num++;
									bean.setLikeNum(num);
									mzj.thumbs_num.setText(String.valueOf(num));
									bean.setLike(true);
									mzj.iv_article_thumbs
											.setImageResource(R.drawable.thumbs_blue);
									mzj.add_one.setVisibility(View.VISIBLE);
									mzj.add_one
											.startAnimation(animation);

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mzj.add_one
													.setVisibility(View.GONE);
										}
									}, 1000);
								}
							}
						});
				zujian1.user.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, HomePagerActivity.class);
						intent.putExtra(
								"userId",
								list.get(
										position
												- xiaolist.size())
										.getUserId());
						startActivity(intent);
					}
				});
				zujian1.ll_article_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Makes onResume reload page 1 when the user comes back from the details
						// screen.
						second2 = true;
						int artid = list.get(
								position - xiaolist.size())
								.getArticleId();
						Boolean star = list.get(
								position - xiaolist.size()).getStar();
						Boolean like = list.get(
								position - xiaolist.size()).getLike();
						Intent intent = new Intent();
						intent.setClass(mContext, PostDetailsActivity.class);
						intent.putExtra("Id", artid);
						intent.putExtra("star", star);
						intent.putExtra("like", like);
						startActivity(intent);
					}
				});
				zujian1.iv_article_share
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Users who are not lawyers get a dialog instead: code 1 while
								// verification is pending, 0 otherwise; only lawyers start a
								// share.
								if (MyApp.userData.isLawyer == false) {
									if (MyApp.userData.isVerification) {
										dialog1(1);
									} else {
										dialog1(0);
									}
								} else {
									// Share type 2 with this article's id; share() appends it to
									// the share endpoint and opens the popup on success.
									String pm1 = "?shareType=2&articleId="
											+ list.get(position - xiaolist.size())
													.getArticleId();
									share(pm1);
								}
							}
						});
				break;
			}

			return convertView;
		}

		/**
		 * Holder for every view of an article row, stored as that row's tag.
		 */
		public final class Zujian {
			public ImageView user;
			public TextView name, major, address, practice_time, label,
					content, time, thumbs_num, comment_num, remove_one,
					add_one;
			public Button type;
			public ImageView iv_article_share, iv_article_star,
					iv_article_thumbs;
			public LinearLayout ll_article_item;
		}

		/**
		 * Holder for a title row: its text and the clickable container.
		 */
		public class ViewHolder1 {
			TextView title;
			LinearLayout ll_xiao;
		}
	}

}
