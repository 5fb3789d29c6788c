/*
 * Shows a province or city column of Area names, choosing the row layout by type and highlighting
 * the row at selectedPosition. A tap sets selectedPosition, redraws and then calls the registered
 * OnItemClickListener. setSelectedPositionNoNotify lets the owner swap in a new list and selection
 * without a redraw.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerex.bean.Area;
import com.sellerex.mylawyer.R;

import java.util.ArrayList;

/**
 * 省(type "province")或市(type "city")列表, 选中项高亮
 */
public class ProvinceCityItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Area> list;
	private String type;
	/**
	 * Starts at 0, so the first row is highlighted until another selection is made.
	 */
	private int selectedPosition;
	/**
	 * Starts at 0 until setTextSize is called, and TextView.setTextSize reads it as sp.
	 */
	private float textSize;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public ProvinceCityItemAdapter(Context context, ArrayList<Area> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/** 设置选中项和数据, 不刷新 */
	public void setSelectedPositionNoNotify(int position, ArrayList<Area> list) {
		this.selectedPosition = position;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// Any type other than "province" uses the city row layout.
		if (view == null)
			view = (TextView) LayoutInflater.from(context).inflate(
					type.equals("province") ? R.layout.province_choose_item : R.layout.city_choose_item, parent, false);
		view.setText(list.get(position).getName());
		view.setTextSize(textSize);
		// Non-selected rows get color 0, which is transparent and also clears a highlight left on
		// a recycled view.
		view.setBackgroundColor(position == selectedPosition
				? context.getResources().getColor(R.color.choose_eara_item_press_color) : 0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				// The listener must be registered before the first tap, since it is called without
				// a null check.
				onItemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}
}
