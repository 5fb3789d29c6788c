/*
 * Base activity for pages with a shared top bar: a subclass calls initview after setting its
 * layout so the back icon closes the page, and setTitel to set the bar's text.
 */
package com.sellerex.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sellerex.mylawyer.R;

/**
 * 带顶部标题栏(defalut_top)的Activity基类: 返回键关闭页面, setTitel设置标题
 */
public class BaseActivity extends Activity {

	protected void initview() {
		View back = findViewById(R.id.img_top_back);
		// Layouts without the back icon are tolerated; the listener is attached only when the view
		// exists.
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	protected void setTitel(String titel) {
		((TextView) findViewById(R.id.txt_top_titel)).setText(titel);
	}
}
