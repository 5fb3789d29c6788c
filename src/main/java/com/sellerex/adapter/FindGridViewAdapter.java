/*
 * Fills a grid with one cell per FindGridViewBean and one trailing "更多专业" cell. Bean cells take
 * their picture from ImagArray by position and their text from the bean; the trailing cell uses a
 * fixed more icon. update swaps in a new list and context and redraws. Cells are inflated anew on
 * every call, and iv_img and txt_name hold only the views of the cell built last.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerex.bean.FindGridViewBean;
import com.sellerex.mylawyer.R;

import java.util.List;

public class FindGridViewAdapter extends BaseAdapter {

	List<FindGridViewBean> list;
	Context Context;
	LayoutInflater layoutInflater;

	public FindGridViewAdapter(Context context, List<FindGridViewBean> list) {
		this.list = list;
		Context = context;

		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the data and context, then asks the grid to redraw; the inflater is rebuilt from
	 * the new context for the cells drawn after this.
	 */
	public void update(List<FindGridViewBean> list, Context context) {
		this.list = list;
		this.Context = context;
		notifyDataSetChanged();

		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Three beans give four cells, the fourth being the more cell; a null list gives no cells at
	 * all, not even the more cell.
	 */
	@Override
	public int getCount() {
		// 最后多出一项"更多专业"
		return list == null ? 0 : list.size() + 1;

	}

	@Override
	public Object getItem(int position) {
		// Only positions below list.size() map to a bean; the trailing more cell has none.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = layoutInflater.inflate(R.layout.item_find_gridview, null);

		iv_img = (ImageView) convertView.findViewById(R.id.iv_major_img);
		txt_name = (TextView) convertView.findViewById(R.id.txt_majorname);
		
		// ImagArray holds seven pictures, so this branch relies on the list holding at most seven
		// beans, with each bean's picture matched by order.
		if (position < list.size()) {

			iv_img.setImageResource(ImagArray[position]);
			txt_name.setText(list.get(position).getMajorname());
		} else {
			iv_img.setImageResource(R.drawable.find_more);
			txt_name.setText("更多专业");
		}

		return convertView;
	}

	// 定义一个数组，存放专业图片的
	private int[] ImagArray = { R.drawable.find_fangchang,
			R.drawable.find_marry, R.drawable.find_jiaotong,
			R.drawable.find_laodong, R.drawable.find_guwen,
			R.drawable.find_xingshi, R.drawable.find_sifa,

	};

	/**
	 * These are reassigned on every getView call and refer to the views of the cell built most
	 * recently.
	 */
	private ImageView iv_img;
	private TextView txt_name;

	public final class Zujian {
		public ImageView image;
		public TextView name;

	}
}
