package com.sellerex.listener;

import com.sellerex.bean.Area;

public interface CascadingMenuViewOnSelectListener {

	/**
	 * 用于点击" "后,返回给回调函数  省 市  县 三级ID
	 * @param area 省 市  县 三级ID
	 */
	public void getValue(Area area);
}
