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
 * 律师主页的文章标题列表
 */
public class HomeListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeListBean> list;

	public HomeListViewAdapter(Context mContext, List<HomeListBean> list) {
		this.mContext = mContext;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_listview, null);
		}
		((TextView) convertView.findViewById(R.id.txt_home_title)).setText(list.get(position).getArticleTitle());
		return convertView;
	}
}
