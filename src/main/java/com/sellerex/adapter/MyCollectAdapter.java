/*
 * Binds a list of collected articles to rows of item_article and handles each row's actions.
 * getView fills a recycled Zujian holder with author data, article text, counts and an image
 * strip. It then attaches click handlers that open post details or the author page, remove the
 * collection entry through an HTTP request, toggle a like locally while posting it, or start
 * sharing. Sharing runs share, which fetches share data into the ShareBean field, then
 * sharePopupWindow, which shows the popup and dims the window; ShareSDK callbacks come back
 * through handleMessage, which dismisses that popup. update must run before the list is drawn,
 * since only it sets the context and inflater.
 */
package com.sellerex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.bean.MyCollectBean;
import com.sellerex.bean.ShareBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.share.ShareModel;
import com.sellerex.third.share.SharePopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectAdapter extends BaseAdapter implements ListAdapter,
		PlatformActionListener, Handler.Callback {

	private List<MyCollectBean> list;
	private Context context;
	/**
	 * Holds the most recently created share popup so handleMessage can dismiss it; each
	 * sharePopupWindow call replaces it.
	 */
	private SharePopupWindow share;
	private LayoutInflater layoutInflater;
	/**
	 * Reloaded from R.anim.nn on every getView call; like handlers read this field when clicked,
	 * so they play whichever copy was loaded last.
	 */
	private Animation animation;

	/**
	 * Filled by share() from the server reply and read by sharePopupWindow; one instance serves
	 * every row, so it holds the data of the last share request that succeeded.
	 */
	ShareBean bean = new ShareBean();

	/**
	 * Supplied by the caller through update; like clicks add and remove article ids here, so the
	 * caller's list sees the changes.
	 */
	List<Object> likeIdlist;  //点赞id集合

	/**
	 * Keeps references to the given lists rather than copies, so the star handler's removals and
	 * the like handler's id edits act on the caller's objects. It does not call
	 * notifyDataSetChanged itself.
	 */
	public void update(Context context, List<MyCollectBean> list,List<Object> likeIdlist) {
		this.context = context;
		this.list = list;
		this.likeIdlist=likeIdlist;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the row position as id, so ids shift when an earlier row is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		Zujian zujian;

		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// Zujian back through the view tag.
		if (convertView == null) {

			zujian = new Zujian();

			convertView = layoutInflater.inflate(R.layout.item_article, null);

			zujian.user = (ImageView) convertView
					.findViewById(R.id.iv_article_user);
			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_article_name);
			zujian.major = (TextView) convertView
					.findViewById(R.id.txt_article_major);
			zujian.address = (TextView) convertView
					.findViewById(R.id.txt_article_address);
			zujian.practice_time = (TextView) convertView
					.findViewById(R.id.txt_article_practice_time);
			zujian.title = (TextView) convertView
					.findViewById(R.id.txt_article_title);
			zujian.content = (TextView) convertView
					.findViewById(R.id.txt_article_content);
			zujian.time = (TextView) convertView
					.findViewById(R.id.txt_article_time);
			zujian.thumbs_num = (TextView) convertView
					.findViewById(R.id.txt_article_thumbs_num);
			zujian.comment_num = (TextView) convertView
					.findViewById(R.id.txt_article_comment_num);
			zujian.add_one = (TextView) convertView.findViewById(R.id.tv_one);
			zujian.remove_one = (TextView) convertView.findViewById(R.id.tv_two);
			

			zujian.star = (ImageView) convertView
					.findViewById(R.id.iv_article_star);
			zujian.thumbs = (ImageView) convertView
					.findViewById(R.id.iv_article_thumbs);
			zujian.share = (ImageView) convertView
					.findViewById(R.id.iv_article_share);

			zujian.type = (Button) convertView.findViewById(R.id.lv_btn_label);

			zujian.item = (LinearLayout) convertView
					.findViewById(R.id.ll_article_item);
			zujian.ll_article_img = (LinearLayout) convertView
					.findViewById(R.id.ll_article_img);
			convertView.setTag(zujian);

		} else {
			zujian = (Zujian) convertView.getTag();

		}

		// A new BitmapUtils per bind, with the default head image as both the loading and the
		// failure placeholder for the avatar.
		BitmapUtils bmp = new BitmapUtils(context);

		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);

		final MyCollectBean bean = list.get(position);
		MyApp.log("bean.getProfessionName():" + bean.getProfessionName());
		bmp.display(zujian.user, bean.getHeadImage());
		zujian.name.setText(bean.getRealName());
		zujian.major.setText("专业:" + bean.getProfessionName());
		zujian.address.setText(bean.getCity());
		zujian.practice_time.setText("执业年限:" + bean.getStartPractice());

		zujian.title.setText(bean.getArticleTitle());
		zujian.content.setText(bean.getArticleContent());
		zujian.time.setText(bean.getCreateTime());
		zujian.thumbs_num.setText(bean.getLikeNum()+"");
		zujian.comment_num.setText(bean.getArticleCommentNum()+ "");

		// Every row gets the starred icon, since each entry shown here is already collected.
		zujian.star.setImageResource(R.drawable.star_hover);
		zujian.type.setText(bean.getArticleType());

		// 判断文章列表是否有图片
		String img = bean.getArticleImage();
		// A null or empty image field hides the strip; otherwise the field is split on commas and
		// each part is appended to MyHttp.uri.image to form its URL.
		if (img == null || img.equals("")) {
			zujian.ll_article_img.setVisibility(View.GONE);
		} else {
			zujian.ll_article_img.setVisibility(View.VISIBLE);
			String[] image = img.split(",");

			// Thumbnails are 75 by 75 density-independent units: at density 2.0 each ImageView is
			// 150 by 150 pixels. The context must be an Activity here, as it is cast to reach the
			// display.
			int ppuWidth = 75;
			int ppupHeight = 75;
			// 按屏幕密度设置图片尺寸
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			float density = metrics.density;
			// A recycled row still holds the previous article's thumbnails, so they are cleared
			// before the new ones are added.
			zujian.ll_article_img.removeAllViews();
			for (int i = 0; i < image.length; i++) {
				BitmapUtils bmp1 = new BitmapUtils(context);
				bmp1.configDefaultLoadingImage(R.drawable.imageplacehoder);
				bmp1.configDefaultLoadFailedImage(R.drawable.imageplacehoder);

				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (ppuWidth * density),
						(int) (ppupHeight * density));
				// The margins are raw pixels and are not scaled by density.
				lp.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				bmp1.display(imageView, MyHttp.uri.image + image[i]);
				zujian.ll_article_img.addView(imageView);

			}

		}

		zujian.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets a flag in the shared user data before opening post details; the article id
				// and the row's star and like states go along in the intent.
				MyApp.userData.collecttwo = true;

				int artid = list.get(position).getArticleId();
				Boolean star = list.get(position).getStar();
				Boolean like = list.get(position).getLike();

				Intent intent = new Intent();
				intent.setClass(context, PostDetailsActivity.class);
				intent.putExtra("Id", artid);
				intent.putExtra("star", star);
				intent.putExtra("like", like);
				context.startActivity(intent);
			}
		});

		zujian.user.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("userId", list.get(position).getUserId());
				intent.setClass(context, HomePagerActivity.class);
				context.startActivity(intent);

			}
		});

		// Posts the collection state for this row's article; the row leaves the list only when the
		// JSON reply's result field is "1". A network failure shows a toast and keeps the row; a
		// reply without result, or one that is not JSON, is only logged by printStackTrace.
		zujian.star.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.save
						+ ("?articleId=" + list.get(position).getArticleId()
								+ ("&userId=" + MyApp.userData.userId)
								+ "&collecionState=1"),
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(context, "网络连接失败，请重新连接！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> rs) {
								String result = rs.result;
								MyApp.log("取消收藏结果: " + result);

								try {

									JSONObject jsonObject = new JSONObject(
											rs.result);

									String msg = jsonObject.getString("result");

									if (msg.equals("1")) {

										// Removed by its bean: the position captured when the row was
										// bound may have moved if another row left first.
										// notifyDataSetChanged rebinds the rows, so the rows after
										// it get their new positions.
										list.remove(bean);

										notifyDataSetChanged();

										Toast.makeText(context, "取消收藏！",
												Toast.LENGTH_LONG).show();

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		});

		zujian.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-lawyers cannot share: a verified user gets the pending-review notice through
				// dialog1(1), anyone else the prompt to start certification through dialog1(0).
				if (!MyApp.userData.isLawyer) {

					if (MyApp.userData.isVerification) {
						dialog1(1);
					} else {
						dialog1(0);
					}
				} else {

					// Lawyers request share data with shareType=2 for this article; the popup
					// appears only after the reply arrives.
					String pm1 = "?shareType=2&articleId="
							+ list.get(position).getArticleId() + "&type=android";

					share(pm1, v);
				}

			}
		});

		// A final copy of the holder so the like handler can update this row's views.
		final Zujian mzj = zujian;

		// 根据点赞状态设置图标
		if (bean.getLike()) {
			zujian.thumbs.setImageResource(R.drawable.thumbs_blue);
		} else {
			zujian.thumbs.setImageResource(R.drawable.thumbs_white);
		}
		zujian.thumbs.setOnClickListener(new View.OnClickListener() {
			// Captured when the listener is created; each bind makes a new listener, so the count
			// restarts from the bean. Example: likeNum 5 and liked, one click sets 4 and unliked,
			// a second click sets 5 and liked.
			int num = bean.getLikeNum();

			@Override
			public void onClick(View v) {
				// The icon, count and likeIdlist change at once, without waiting for the request.
				// Article ids are stored as Integer, so remove matches the id added in the
				// other branch.
				if (bean.getLike()) {
					thumbs(position, "&likeState=1");
					likeIdlist.remove((Integer) list.get(position).getArticleId());
					num--;
					bean.setLikeNum(num);
					mzj.thumbs_num.setText(num + "");
					bean.setLike(false);
					mzj.thumbs.setImageResource(R.drawable.thumbs_white);
					//动画效果
					mzj.remove_one.setVisibility(View.VISIBLE);
					mzj.remove_one.startAnimation(animation);
					// Hides the -1 label again after 1000 ms.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mzj.remove_one.setVisibility(View.GONE);
						}
					}, 1000);
					
				} else {
					thumbs(position, "&likeState=0");
					likeIdlist.add(list.get(position).getArticleId());
					MyApp.log("点赞后"+likeIdlist.size());
					
		
					num++;
					bean.setLikeNum(num);
					mzj.thumbs_num.setText(num + "");
					bean.setLike(true);
					mzj.thumbs.setImageResource(R.drawable.thumbs_blue);
					//动画效果
					mzj.add_one.setVisibility(View.VISIBLE);
					mzj.add_one.startAnimation(animation);
					// Same 1000 ms hide for the +1 label.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mzj.add_one.setVisibility(View.GONE);
						}
					}, 1000);
				}

			}
		});

		return convertView;

	}

	/**
	 * 文章点赞
	 */
	private void thumbs(int position, String thumbs) {

		MyApp.log("点赞进来啦！" + thumbs);

		// Posts the like state suffix, either &likeState=1 or &likeState=0, after the article and
		// user ids; a failed request is ignored and leaves the icon and count as the caller
		// already set them.
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.like
				+ ("?articleId=" + list.get(position).getArticleId()
						+ ("&userId=" + MyApp.userData.userId)) + thumbs,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> rs) {

						String result = rs.result;
						MyApp.log("点赞结果: " + result);

					}

				});
	}

	/**
	 * 文章分享
	 */
	public void share(String parameter, final View v) {

		// parameter is appended as is, so it must carry its own '?' to start the query, as the
		// share button's string does.
		String url = MyHttp.uri.share + parameter;

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> rs) {

						String result = rs.result;

						MyApp.log("分享返回结果: " + result);

						JSONObject js;
						try {
							js = new JSONObject(result);

							// All four keys are required: getString throws on a missing one, the
							// catch logs it and no popup opens.
							String title = js.getString("title");
							String url = js.getString("url");
							String headImage = js.getString("headImage");
							String content = js.getString("content");

							bean.setComment(content);
							bean.setHeadImage(headImage);
							bean.setTitle(title);
							bean.setUrl(url);

							sharePopupWindow(v);

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Builds a new popup from the ShareBean field, so share must have filled it first. v is the
	 * clicked share icon; findViewById on it returns the icon itself, whose window the popup is
	 * shown in, at the bottom.
	 */
	public void sharePopupWindow(View v) {
		share = new SharePopupWindow(context);
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();

		model.setImageUrl(bean.getHeadImage());
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());

		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation(v.findViewById(R.id.iv_article_share),
				Gravity.BOTTOM, 0, 0);
		// Dims the whole Activity window to 60% while the popup is open; the dismiss listener set
		// below restores it to 1.
		backgroundAlpha(0.6f);

		share.setOnDismissListener(new poponDismissListener());
		share.setTitle("分享文章的方式");

	}

	/**
	 * Changes the alpha of the host window, so the context must be an Activity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		public void onDismiss() {
			backgroundAlpha(1f);

		}

	}

	public final class Zujian {

		public ImageView user;
		public TextView name;
		public TextView major;
		public TextView address;
		public TextView practice_time;

		public TextView title;
		public TextView time;

		public TextView content;
		public ImageView star;
		public ImageView thumbs;
		public ImageView share;
		public TextView thumbs_num, comment_num,add_one,remove_one;

		public Button type;

		public LinearLayout item;

		public LinearLayout ll_article_img;
	}

	/**
	 * what 1 comes only from onError and shows a failure toast; onCancel and onComplete leave what
	 * at 0. Every message dismisses the current popup.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == 1) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

		if (share != null) {
			share.dismiss();
		}

		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback builds a Message and hands it to this adapter's handleMessage
		// through UIHandler.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		// Only arg1 is set, so what stays 0 and handleMessage just dismisses the popup without a
		// toast.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);

	}

	/**
	 * logo 0 asks the user to go certify and opens CertificationActivity on confirm; logo 1 only
	 * reports that review is pending, and both of its buttons just close the dialog.
	 */
	private void dialog1(final int logo) {

		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (logo == 0) {
						Intent intent = new Intent(context,
								CertificationActivity.class);
						context.startActivity(intent);
					}

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
