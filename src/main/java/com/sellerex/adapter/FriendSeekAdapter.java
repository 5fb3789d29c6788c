/*
 * Shows search-matched friends as rows of avatar and name from SeekBean entries. Each avatar is
 * loaded from its URL with xUtils BitmapUtils, which falls back to default_headimage while loading
 * or on failure.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerex.bean.SeekBean;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 搜索页里匹配的好友: 头像和名字
 */
public class FriendSeekAdapter extends BaseAdapter {
	Context mcontext;
	List<SeekBean> list;

	public FriendSeekAdapter(Context context, List<SeekBean> list) {
		mcontext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so both child views are looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.row_contact, null);
		}
		SeekBean bean = list.get(position);
		// BitmapUtils is created and configured on each getView call; its loading placeholder
		// covers a recycled row's old avatar until the new one arrives.
		BitmapUtils bmp = new BitmapUtils(mcontext);
		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
		bmp.display((ImageView) convertView.findViewById(R.id.avatar), bean.getFheadImage());
		((TextView) convertView.findViewById(R.id.name)).setText(bean.getFname());
		return convertView;
	}
}
