/*
 * Wraps a CascadingMenuView in a PopupWindow that fills its parent. The constructor stores the
 * context, area list and target TextView, then calls init to build the view. The popup passes
 * itself to the view so the view can dismiss it once a city is picked.
 */
package com.sellerex.customview;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellerex.bean.Area;

import java.util.ArrayList;

public class CascadingMenuPopWindow extends PopupWindow {

	private CascadingMenuView cascadingMenuView;
	private ArrayList<Area> areas=null;
	private Context context;
	private TextView cityText;
	public CascadingMenuPopWindow(Context context,ArrayList<Area> menus,TextView cityText) {
		super(context);
		this.context = context;
		this.areas=menus;
		this.cityText=cityText;
		init();
	}

	/**
	 * Only replaces the stored list; the menu view built in init keeps the list it was given
	 * unless init runs again.
	 */
	public void setMenuItems(ArrayList<Area> menus) {
		this.areas = menus;
	}

	public void init() {
		cascadingMenuView = new CascadingMenuView(context, areas,cityText,this);
		
		setContentView(cascadingMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		
	}

}
