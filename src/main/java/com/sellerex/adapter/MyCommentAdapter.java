/*
 * Shows a list of comment records, one item_my_comment row each, reusing a Zujian holder for its
 * views. Each row shows two avatars, the name with a lawyer suffix, time, city, article title and
 * a comment line whose '@name' part is colored blue. Tapping the first avatar opens that user's
 * home page and tapping the comment block opens the article's post details. update swaps in a new
 * list and redraws at once.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.bean.MyCommentBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements ListAdapter {

	private List<MyCommentBean> list;
	private Context mcontext;

	/**
	 * Replaces the list reference and context, then notifyDataSetChanged makes the view redraw
	 * with them; a null list shows no rows.
	 */
	public void update(List<MyCommentBean> list, Context mcontext) {
		this.list = list;
		this.mcontext = mcontext;

		notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {

		// Every row has id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Zujian zujian;

		// View lookups run only for a new row; recycled rows bring their holder back through the
		// tag.
		if (convertView == null) {

			zujian = new Zujian();

			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_my_comment, null);

			zujian.user1 = (ImageView) convertView
					.findViewById(R.id.iv_comment_user);
			zujian.user2 = (ImageView) convertView
					.findViewById(R.id.iv_comment_user2);

			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_comment_name);
			zujian.time = (TextView) convertView
					.findViewById(R.id.txt_comment_time);
			zujian.address = (TextView) convertView
					.findViewById(R.id.txt_comment_address);
			zujian.comment_text = (TextView) convertView
					.findViewById(R.id.txt_comment_text);
			zujian.comment_text2 = (TextView) convertView
					.findViewById(R.id.txt_comment_text2);

			zujian.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);


			convertView.setTag(zujian);

		} else {

			zujian = (Zujian) convertView.getTag();

		}

		// The default head image is the loading and failure placeholder for both avatars; user1
		// shows the head image and user2 the one from getCheadImage.
		BitmapUtils bmp = new BitmapUtils(mcontext);

		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);

		MyCommentBean bean = list.get(position);

		bmp.display(zujian.user1, bean.getHeadImage());
		bmp.display(zujian.user2, bean.getCheadImage());

		zujian.name.setText(bean.getRealName() + "律师");
		zujian.time.setText(bean.getCreateTime());
		zujian.address.setText(bean.getCity());
		zujian.comment_text2.setText(bean.getArticleTitle());

		// Respondent 0 builds '评论@' plus the current user's name, otherwise '回复@' plus the row's
		// name, then the content. The span runs from index 2 to 3 + name length, covering the '@'
		// and the name: for a two-character name it colors indices 2 through 4.
		if (bean.getRespondent() == 0) {
			int length = MyApp.userData.realname.length();
			SpannableStringBuilder style = new SpannableStringBuilder("评论@"
					+ MyApp.userData.realname + bean.getCommentContent());
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
			style.setSpan(blueSpan, 2, 3 + length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			zujian.comment_text.setText(style);
		} else {
			// String.valueOf turns a null name into "null", the same text the concatenation below
			// inserts, so the span length still matches.
			int length = String.valueOf(bean.getRealName()).length();
			SpannableStringBuilder style = new SpannableStringBuilder("回复@"
					+ bean.getRealName() + bean.getCommentContent());
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
			style.setSpan(blueSpan, 2, 3 + length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			zujian.comment_text.setText(style);
		}

		zujian.user1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The position captured at bind time is read against the current list when
				// clicked.
				intent.putExtra("userId", list.get(position).getUserId());
				intent.setClass(mcontext, HomePagerActivity.class);
				mcontext.startActivity(intent);
			}
		});
		zujian.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the article id goes to post details; no star or like state is passed.
				int artid = list.get(position).getArticleId();

				Intent intent = new Intent();
				intent.setClass(mcontext, PostDetailsActivity.class);
				intent.putExtra("Id", artid);

				mcontext.startActivity(intent);
			}
		});

		return convertView;

	}

	public final class Zujian {

		public ImageView user1;
		public ImageView user2;
		public TextView name;
		public TextView address;
		public TextView comment_text;
		public TextView comment_text2;
		public TextView time;
		public LinearLayout ll_comment;

	}

}
