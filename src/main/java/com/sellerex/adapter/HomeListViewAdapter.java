/*
 * Lists a lawyer's post titles: each row is item_home_page_listview with txt_home_title set from
 * HomeListBean.getArticleTitle, reusing convertView when one is given.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerex.bean.HomeListBean;
import com.sellerex.mylawyer.R;

import java.util.List;

/**
 * 律师主页的帖子标题列表
 */
public class HomeListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HomeListBean> list;

	public HomeListViewAdapter(Context context, List<HomeListBean> list) {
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
		if (convertView == null) {
			// Inflating with the parent and false gives the row the ListView's layout params
			// without attaching it; the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_page_listview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_home_title)).setText(list.get(position).getArticleTitle());
		return convertView;
	}
}
