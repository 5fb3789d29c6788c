/*
 * Builds a law search form: a keyword box, a custom radio group of six category buttons and a
 * title text that opens a popup offering two search modes. The choices live in two fields,
 * law_type_id holding the category name text and t holding 1 or 2. The search button sends both
 * with the keyword to FlcxListViewActivity. The popup is rebuilt on each title tap; its two
 * entries copy their label into the title, set t and dismiss it.
 */
package com.sellerex.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.RadioGroup;

public class FlcxActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private PopupWindow popupWindow;
	private Context context;
	private RadioButton flfg,dffg,sfjs,zcck,zwty,lfzz;
	private EditText sousuo;
	private Button btn_sousuo;
	/**
	 * Empty until a radio button is checked, so a search made before any choice sends an empty
	 * category.
	 */
	private String law_type_id = "";
	private TextView titl;
	/**
	 * Set to 1 by the popup's title entry and to 2 by its content entry; it starts at 1, the same
	 * value the title entry sets.
	 */
	private int t = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flcx_activity);
		context = this;
		initView();
	}
	private void initView() {
		super.initview();
		setTitel(getText(R.string.flcx).toString());
		titl = (TextView) findViewById(R.id.txt_find_title);
		sousuo = (EditText) findViewById(R.id.edt_find_sousuo);
		
		
		// The six button fields are assigned, but only their ids are used, in the checked-change
		// switch below.
		flfg = (RadioButton) findViewById(R.id.rb_flfg);
		dffg = (RadioButton) findViewById(R.id.rb_dffg);
		sfjs = (RadioButton) findViewById(R.id.rb_sfjs);
		zcck = (RadioButton) findViewById(R.id.rb_zcck);
		zwty = (RadioButton) findViewById(R.id.rb_zwty);
		lfzz = (RadioButton) findViewById(R.id.rb_lfzz);
		// This is com.sellerex.util.RadioGroup, so the listener below is that class's
		// OnCheckedChangeListener.
		radioGroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
		btn_sousuo = (Button) findViewById(R.id.btn_flcx_sousuo);
		titl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built before each show, so popupWindow refers to the one just
				// shown.
				initPopuptWindow();
				popupWindow.showAsDropDown(v, 0, 0);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each button id to the category text sent as law_type_id; an unmatched id
				// keeps the previous value.
				switch (checkedId) {
				case R.id.rb_flfg:
					law_type_id = "法律法规";
					break;
				case R.id.rb_dffg:
					law_type_id = "地方法规";
					break;
				case R.id.rb_sfjs:
					law_type_id = "司法解释";
					break;
				case R.id.rb_zcck:
					law_type_id = "政策参考";
					break;
				case R.id.rb_zwty:
					law_type_id = "中外条约";
					break;
				case R.id.rb_lfzz:
					law_type_id = "立法追踪";
					break;

				default:
					break;
				}
				MyApp.log("目前选择的是:" + law_type_id + checkedId);
			}
		});
		btn_sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = sousuo.getText().toString();
				Intent intent = new Intent(context,FlcxListViewActivity.class);
				intent.putExtra("keyword", keyword);
				// Sent as an int; FlcxListViewActivity reads it back with getIntExtra and a
				// default of 1.
				intent.putExtra("t", t);
				intent.putExtra("law_type_id", law_type_id);
				startActivity(intent);
				
			}
		});
	}
	protected void initPopuptWindow() {
		// PopupWindow窗口宽度
				int ppuWidth = 115;
				// PopupWindow窗口高度
				int ppupHeight = 130;
				// The popup size is given in dp and scaled by the screen density; at density 2.0,
				// 115 × 130 dp becomes 230 × 260 px.
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float density = metrics.density;
				// 利用layoutInflater获得View
				View popupWindow_view = getLayoutInflater().inflate(
						R.layout.item_flcx, null, false);

		TextView title = (TextView) popupWindow_view.findViewById(R.id.txt_title);
		TextView content = (TextView) popupWindow_view.findViewById(R.id.txt_content);
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the chosen entry's label in the title text before recording the mode in t.
				titl.setText(title.getText().toString());
				t = 1;
				popupWindow.dismiss();
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titl.setText(content.getText().toString());
				t = 2;
				popupWindow.dismiss();
			}
		});
		// The last argument true makes the popup focusable, so it receives key and touch input
		// while shown.
		popupWindow = new PopupWindow(popupWindow_view,
						(int) (ppuWidth * density),
						(int) (ppupHeight * density), true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup content dismisses it and clears the field; the next title
				// tap builds a new popup anyway.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}
}
