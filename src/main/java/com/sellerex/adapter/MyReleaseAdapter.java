/*
 * Shows the current user's own posts in a list, binding each MyReleaseBean to a recycled row whose
 * views are held in a Zujian, and wires each row's buttons to server calls sent with xUtils
 * HttpUtils. update must run before the list draws, since it supplies the data, the context used
 * for inflating and for Activity casts, and the two id lists that the star and like toggles edit.
 * Star, like and delete change local state at once and post to the server without waiting for a
 * reply. Share first fetches share text from the server into the ShareBean field, then opens a
 * SharePopupWindow whose platform callbacks come back through UIHandler into handleMessage.
 */
package com.sellerex.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.sellerex.bean.MyReleaseBean;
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

public class MyReleaseAdapter extends BaseAdapter implements ListAdapter,
		PlatformActionListener, Handler.Callback {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<MyReleaseBean> list;
	/**
	 * Ids of liked articles, taken by reference in update, so the thumbs toggle's add and remove
	 * edit the caller's own list.
	 */
	private List<Object> likeIdlist;
	/**
	 * Ids of starred articles, also the caller's list; the star toggle adds or removes ids here.
	 */
	private List<Object> Idlist;
	private SharePopupWindow share;
	private Animation animation;
	/**
	 * Filled by the share request's response and read by sharePopupWindow; getView's local bean of
	 * the same name shadows it.
	 */
	ShareBean bean = new ShareBean();

	/**
	 * Sets every field the rows need; getView and the popup code cast the context to Activity, so
	 * an Activity must be passed.
	 */
	public void update(List<MyReleaseBean> list, Context ctx,
			List<Object> likeIdlist, List<Object> Idlist) {
		mContext = ctx;
		this.list = list;
		this.likeIdlist = likeIdlist;
		this.Idlist = Idlist;

		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is built before update has supplied the inflater.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		animation = AnimationUtils.loadAnimation(mContext, R.anim.nn);
		final Zujian mzj;
		// Finds the child views only when a row is first inflated; recycled rows reuse the Zujian
		// stored in the tag.
		if (convertView == null) {
			mzj = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_article, null);
			mzj.user = (ImageView) convertView
					.findViewById(R.id.iv_article_user);
			mzj.name = (TextView) convertView
					.findViewById(R.id.txt_article_name);
			mzj.major = (TextView) convertView
					.findViewById(R.id.txt_article_major);
			mzj.address = (TextView) convertView
					.findViewById(R.id.txt_article_address);
			mzj.practice_time = (TextView) convertView
					.findViewById(R.id.txt_article_practice_time);

			mzj.label = (TextView) convertView
					.findViewById(R.id.txt_article_title);
			mzj.content = (TextView) convertView
					.findViewById(R.id.txt_article_content);
			mzj.time = (TextView) convertView.findViewById(R.id.txt_article_time);
			mzj.thumbs_num = (TextView) convertView
					.findViewById(R.id.txt_article_thumbs_num);
			mzj.comment_num = (TextView) convertView
					.findViewById(R.id.txt_article_comment_num);

			mzj.delete = (ImageView) convertView
					.findViewById(R.id.iv_article_delete);
			mzj.star = (ImageView) convertView.findViewById(R.id.iv_article_star);
			mzj.share = (ImageView) convertView.findViewById(R.id.iv_article_share);
			mzj.thumbs = (ImageView) convertView
					.findViewById(R.id.iv_article_thumbs);
			mzj.type = (Button) convertView.findViewById(R.id.lv_btn_label);
			mzj.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_article_item);
			mzj.add_one = (TextView) convertView.findViewById(R.id.tv_one);
			mzj.remove_one = (TextView) convertView.findViewById(R.id.tv_two);
			mzj.ll_article_img = (LinearLayout) convertView
					.findViewById(R.id.ll_article_img);
			mzj.delete.setTag(position);
			convertView.setTag(mzj);
		} else {
			mzj = (Zujian) convertView.getTag();
		}
		// The head image shows default_headimage while loading and when loading fails.
		BitmapUtils bmp = new BitmapUtils(mContext);
		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
		final MyReleaseBean bean = list.get(position);
		bmp.display(mzj.user, bean.getHeadImage());// 头像

		mzj.name.setText(bean.getRealName());// 姓名
		mzj.major.setText("专业:" + bean.getProfessionname());// 专业
		mzj.address.setText(bean.getCity());// 地址
		mzj.practice_time.setText("执业年限:" + bean.getStartPractice());// 执业时间

		mzj.label.setText(bean.getArticleTitle());// 标题
		mzj.content.setText(bean.getArticleContent());// 内容
		mzj.time.setText(bean.getCreateTime());// 时间
		mzj.thumbs_num.setText(bean.getLikeNum()+"");// 点赞数
		mzj.comment_num.setText(bean.getArticleCommentNum());// 评论数
		mzj.type.setText(bean.getArticleType());// 类型
		String img = bean.getArticleImage();
		// With no image names, the image strip is hidden so a recycled row shows no old
		// thumbnails.
		if (img == null || img.equals("")) {
			mzj.ll_article_img.setVisibility(View.GONE);
		} else {
			mzj.ll_article_img.setVisibility(View.VISIBLE);
			String[] imageNames = img.split(",");

			// Thumbnail size is given in dp and turned into pixels by the screen density; at
			// density 2.0 each image is 150 by 150 px, while the margins of 10 stay in raw pixels.
			int ppuWidth = 75;
			int ppupHeight = 75;
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			// The strip is cleared first because a recycled row still holds the previous post's
			// images; for "a.jpg,b.jpg" two ImageViews are added, each loading MyHttp.uri.image
			// plus one name.
			mzj.ll_article_img.removeAllViews();
			for (int i = 0; i < imageNames.length; i++) {
				BitmapUtils bmp1 = new BitmapUtils(mContext);
				bmp1.configDefaultLoadingImage(R.drawable.imageplacehoder);
				bmp1.configDefaultLoadFailedImage(R.drawable.imageplacehoder);
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (ppuWidth * density),
						(int) (ppupHeight * density));
				lp.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				bmp1.display(imageView, MyHttp.uri.image + imageNames[i]);
				mzj.ll_article_img.addView(imageView);
			}
		}

		// Sets a flag on MyApp.userData before opening the detail screen, passing the article id
		// and the current star and like states as extras.
		mzj.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApp.userData.releasetwo = true;
				int artid = list.get(position).getArticleId();
				Boolean star = list.get(position).getStar();
				Boolean like = list.get(position).getLike();

				Intent intent = new Intent();
				intent.setClass(mContext, PostDetailsActivity.class);
				intent.putExtra("Id", artid);
				intent.putExtra("star", star);
				intent.putExtra("like", like);
				mContext.startActivity(intent);

			}
		});

		mzj.user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomePagerActivity.class);
				intent.putExtra("userId", list.get(position).getUserId());
				mContext.startActivity(intent);
			}
		});
		// The row is removed and redrawn right away, whatever the server answers; only a
		// successful reply shows the toast.
		mzj.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = list.get(position).getArticleId();
				delete(id);
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		mzj.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For article 42 this builds "?shareType=2&articleId=42&type=android", which share
				// appends to MyHttp.uri.share.
				String pm1 = "?shareType=2&articleId="
						+ list.get(position).getArticleId() + "&type=android";
				share(pm1, v);
			}
		});
		// Icons are set on every bind because a recycled row would otherwise keep the last post's
		// icons.
		if (bean.getStar()) {
			mzj.star.setImageResource(R.drawable.star_hover);
		} else {
			mzj.star.setImageResource(R.drawable.star);
		}
		if (bean.getLike()) {
			mzj.thumbs.setImageResource(R.drawable.thumbs_blue);
		} else {
			mzj.thumbs.setImageResource(R.drawable.thumbs_white);
		}
		mzj.star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starred entries send collecionState=1 and unstarred ones send 0. Local state
				// flips at once, without waiting for the response. Ids are stored as Integer, so
				// remove(Object) matches by value rather than by index.
				if (bean.getStar()) {
					collect(position, "&collecionState=1");
					Idlist.remove((Integer) list.get(position).getArticleId());
					mzj.star.setImageResource(R.drawable.star);
					bean.setStar(false);

				} else {
					collect(position, "&collecionState=0");
					Idlist.add(list.get(position).getArticleId());
					mzj.star.setImageResource(R.drawable.star_hover);
					bean.setStar(true);
				}

			}
		});

		mzj.thumbs.setOnClickListener(new View.OnClickListener() {

			// Seeded from the bean each time getView builds this listener, then kept in step with
			// the bean on every click.
			int num = bean.getLikeNum();

			@Override
			public void onClick(View v) {
				// Liked posts send likeState=1 and drop by one; others send likeState=0 and rise
				// by one. For a count of 5 that is not yet liked, a click posts likeState=0,
				// stores and shows 6, turns the icon blue and flashes the +1 label.
				if (bean.getLike()) {
					thumbs(position, "&likeState=1");
					likeIdlist.remove((Integer) list.get(position).getArticleId());
					bean.setLikeNum(--num);
					mzj.thumbs_num.setText(num + "");
					bean.setLike(false);
					mzj.thumbs.setImageResource(R.drawable.thumbs_white);
					mzj.remove_one.setVisibility(View.VISIBLE);
					mzj.remove_one.startAnimation(animation);
					// Hides the -1 label after 1000 ms, once the animation has had time to play.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mzj.remove_one.setVisibility(View.GONE);
						}
					}, 1000);

				} else {
					thumbs(position, "&likeState=0");
					likeIdlist.add(list.get(position).getArticleId());
					MyApp.log("我的发布所点击的ID:" + list.get(position).getArticleId());
					bean.setLikeNum(++num);
					mzj.thumbs_num.setText(num + "");
					bean.setLike(true);
					mzj.thumbs.setImageResource(R.drawable.thumbs_blue);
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

		// While MyApp.isdelete is set, rows show the delete button and ignore taps on the row,
		// like, share and star.
		if (MyApp.isdelete) {
			mzj.delete.setVisibility(View.VISIBLE);
			mzj.ll_item.setBackgroundResource(R.color.parting_line);
			mzj.ll_item.setEnabled(false);
			mzj.thumbs.setEnabled(false);
			mzj.share.setEnabled(false);
			mzj.star.setEnabled(false);
		} else {
			mzj.delete.setVisibility(View.GONE);
			mzj.ll_item.setBackgroundResource(R.color.white);
			mzj.ll_item.setEnabled(true);
			mzj.thumbs.setEnabled(true);
			mzj.share.setEnabled(true);
			mzj.star.setEnabled(true);
		}
		return convertView;
	}

	/**
	 * Posts the article id to MyHttp.uri.delete; a failure is ignored, and success logs the reply
	 * and shows a toast.
	 */
	private void delete(int id) {
		MyApp.log("删除贴子的ID：" + id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MyHttp.uri.delete + "?id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MyApp.log("删除贴子的结果：" + arg0.result);
						Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG)
								.show();
					}

				});
	}

	/**
	 * Fetches share data with a GET, and only a successful reply opens the popup.
	 */
	public void share(String parameter, final View v) {
		String url = MyHttp.uri.share + parameter;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						MyApp.log("分享返回结果: " + result);

						// The reply must hold title, url, headImage and content; if any key is
						// missing, getString throws, the error is printed and no popup opens.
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

							sharePopupWindow(v);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Builds the share model from the ShareBean field, so share must have filled it first.
	 */
	public void sharePopupWindow(View v) {
		share = new SharePopupWindow(mContext);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(bean.getHeadImage()); // 设置分享时自定义的图片链接
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());
		share.initShareParams(model);
		share.showShareWindow();
		// v is the share icon itself, and findViewById on a view returns that view when its id
		// matches; the popup is placed at the window bottom.
		share.showAtLocation(v.findViewById(R.id.iv_article_share),
				Gravity.BOTTOM, 0, 0);
		// Dims the window while the popup is open; the dismiss listener sets it back to full
		// opacity.
		backgroundAlpha(0.6f);
		share.setOnDismissListener(new poponDismissListener());
		share.setTitle("分享文章的方式");
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the alpha of the whole Activity window, from 0.0 (clear) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public final class Zujian {

		public ImageView user;
		public TextView name;
		public TextView major;
		public TextView address;
		public TextView practice_time;

		public TextView label;
		public TextView content;

		public TextView time;
		public TextView thumbs_num;
		public TextView comment_num;
		public ImageView delete;
		public ImageView star;
		public ImageView share;
		public ImageView thumbs;
		public Button type;

		public LinearLayout ll_item;
		public LinearLayout ll_article_img;
		public TextView add_one;
		public TextView remove_one;

	}

	/**
	 * Only onError sets what to 1, so only errors show the failure toast; cancel, complete and
	 * error all close the popup.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == 1) {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

		}
		if (null != share) {
			share.dismiss();
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Sends a message with what = 0 through UIHandler, which leads handleMessage to close the
		// popup without a toast.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Only arg1, arg2 and obj are set, so what stays 0 and handleMessage just closes the
		// popup.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	// 贴子收藏
	private void collect(int position, String collext) {
		MyApp.log("收藏进来啦！" + collext + list.get(position).getArticleId());
		HttpUtils http = new HttpUtils();
		// The state suffix is appended after articleId and userId, as in
		// "?articleId=42&userId=7&collecionState=0"; the reply is only logged.
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.save + "?articleId="
				+ list.get(position).getArticleId() + "&userId="
				+ MyApp.userData.userId + collext, new RequestCallBack<String>() {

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

	// 文章点赞
	private void thumbs(int position, String thumbs) {
		MyApp.log("点赞进来啦！" + thumbs);
		HttpUtils http = new HttpUtils();
		// Same request shape as collect, sent to MyHttp.uri.like with the likeState suffix; the
		// reply is only logged.
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.like + "?articleId="
				+ list.get(position).getArticleId() + "&userId="
				+ MyApp.userData.userId + thumbs, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				MyApp.log("点赞结果: " + result);
			}

		});

	}
}
