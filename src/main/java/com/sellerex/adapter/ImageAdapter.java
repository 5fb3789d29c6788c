/*
 * Shows each bitmap in its own cell, followed by one extra trailing cell with no bitmap. Every
 * cell is inflated anew, without view reuse.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellerex.mylawyer.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 一个简单的图片适配器
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * The empty list here is replaced by whatever the constructor receives.
	 */
	private List<Bitmap> list3 = new ArrayList<Bitmap>();// 图片数据源
	LayoutInflater layoutInflater;
	private Context mContext;

	public ImageAdapter(Context c, List<Bitmap> list3) {
		this.list3 = list3;
		mContext = c;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Three bitmaps give four cells, the last being the extra cell; a null list gives none.
		return list3 == null ? 0 : list3.size() + 1;
	}

	public Object getItem(int position) {
		// Position list3.size(), the extra cell, has no bitmap to return.
		return list3.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = layoutInflater.inflate(R.layout.itme_she_pic, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_she_pic);
		// The extra last slot has no bitmap; it keeps the layout's own picture.
		if (position == list3.size()) {
			return view;
		}
		// Each pass replaces the image set by the one before, so the cell ends with the bitmap at
		// its own position. For position 2, bitmaps 0, 1 and 2 are set in turn, and bitmap 2
		// stays.
		for (int i = 0; i < position + 1; i++) {
			iv.setImageBitmap(list3.get(i));
		}
		return view;
	}

}
