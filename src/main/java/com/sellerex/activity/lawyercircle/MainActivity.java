/*
 * Builds the app's bottom tab bar: onCreate sets up a FragmentTabHost over the realtabcontent
 * container and adds one tab per array index, each tab showing its own icon and label and hosting
 * its own fragment class.
 */
package com.sellerex.activity.lawyercircle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerex.fragment.CircleFragment;
import com.sellerex.fragment.MyFragment;
import com.sellerex.fragment.NewFindFragment;
import com.sellerex.mylawyer.R;

/**
 * 主界面: 底部的标签页
 */
public class MainActivity extends FragmentActivity {
	/**
	 * fragmentArray, imageArray and textArray are read with the same index i, so they must stay
	 * the same length and order; e.g. index 1 pairs NewFindFragment with tab_2 and "发现".
	 */
	private Class<?>[] fragmentArray = { CircleFragment.class, NewFindFragment.class,
			MyFragment.class };
	private int[] imageArray = { R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3 };
	private String[] textArray = { "律师圈", "发现", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab, since it binds the host to this activity's fragment
		// manager and the realtabcontent view where the selected fragment is placed.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			View tab = getLayoutInflater().inflate(R.layout.tab_item_view, null);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(imageArray[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(textArray[i]);
			// The label text doubles as the tab's tag, and no arguments Bundle is passed to the
			// fragment.
			tabHost.addTab(tabHost.newTabSpec(textArray[i]).setIndicator(tab), fragmentArray[i], null);
		}
	}
}
