/*
 * Backs the my-space image grid, where position 0 is a fixed add tile and each later position p
 * shows image p-1, loaded from MyHttp.uri.image plus its name. refresh switches a selection mode
 * in which each image gets a checkbox whose state is read from and written to the shared
 * MyApp.userData.checkedlist. update swaps in a new name list and redraws.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;

import java.util.List;

/**
 * 我的空间图片：第0格是添加按钮，第p格是list的第p-1张图片；选择模式下勾选的图片名放进MyApp.userData.checkedlist
 */
public class GridViewAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	LayoutInflater layoutInflater;
	BitmapUtils bmp;
	/**
	 * Selection mode flag; refresh does not notify, so the grid shows a change of mode only when
	 * it is next redrawn.
	 */
	boolean check = false;

	public GridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		bmp = new BitmapUtils(context);
		bmp.configDefaultLoadingImage(R.drawable.default_image);
		bmp.configDefaultLoadFailedImage(R.drawable.default_image);
	}

	public void update(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 0：进入选择模式(清空已选)，1：退出选择模式 */
	public void refresh(int mode) {
		// Any mode other than 0 turns selection off, not just 1; leaving selection keeps
		// checkedlist as it was.
		check = mode == 0;
		if (check) {
			MyApp.userData.checkedlist.clear();
		}
	}

	@Override
	public int getCount() {
		// One more than the list to make room for the add tile, so an empty list still gives a
		// grid with one cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, ignoring convertView, so no listener or checkbox
		// state carries over from another image.
		convertView = layoutInflater.inflate(R.layout.item_myspace, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_gridview);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.myspace_CheckBox);
		if (position == 0) {
			iv.setImageResource(R.drawable.add);
			return convertView;
		}
		final String name = list.get(position - 1);
		bmp.display(iv, MyHttp.uri.image + name);
		if (check) {
			checkBox.setVisibility(View.VISIBLE);
			// The checked state is set before the listener is attached, so restoring it doesn't
			// touch the list; e.g. a name already in checkedlist shows ticked without being added
			// a second time.
			checkBox.setChecked(MyApp.userData.checkedlist.contains(name));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						MyApp.userData.checkedlist.add(name);
					} else {
						MyApp.userData.checkedlist.remove(name);
					}
				}
			});
		}
		return convertView;
	}
}
