/*
 * A ListView that asks for the full height of all its rows when measured, so a surrounding
 * ScrollView scrolls it as one block.
 */
package com.sellerex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以放在ScrollView中的ListView：按全部内容的高度测量
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size field of a MeasureSpec holds 30 bits, so the largest int is shifted right by
		// two to fit as the AT_MOST limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
