/*
 * Adapts a list of FlcxBean search results to a ListView, showing each result's title, content,
 * type and time. getView inflates item_flcx_result only when no recycled row is given, and it
 * keeps the row's four TextViews in a Zujian holder stored as the view's tag.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellerex.bean.FlcxBean;
import com.sellerex.mylawyer.R;

import java.util.List;

/*
 * 法律查询结果的适配器
 */
@SuppressLint("InflateParams")
public class FlcxAdapter extends BaseAdapter implements ListAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<FlcxBean> list;

	public FlcxAdapter(Context context, List<FlcxBean> list) {
		this.context = context;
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
		Zujian zujian;
		// Only new rows pay for findViewById; recycled rows take their views from the holder in
		// the tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_flcx_result, null);
			zujian.title = (TextView) convertView.findViewById(R.id.txt_item_flcx_title);
			zujian.content = (TextView) convertView.findViewById(R.id.txt_item_flcx_content);
			zujian.type = (TextView) convertView.findViewById(R.id.txt_item_flcx_type);
			zujian.time = (TextView) convertView.findViewById(R.id.txt_item_flcx_time);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Every field is rebound each time, so a recycled row never keeps text from the result it
		// showed before.
		FlcxBean bean = list.get(position);
		zujian.title.setText(bean.getTitle());
		zujian.content.setText(bean.getContent());
		zujian.type.setText(bean.getType());
		zujian.time.setText(bean.getTime());
		return convertView;
	}

	/**
	 * Row holder; its fields are filled once at inflation and reused for every later binding of
	 * that row.
	 */
	public final class Zujian {
		public TextView title;
		public TextView content;
		public TextView type;
		public TextView time;
	}
}
