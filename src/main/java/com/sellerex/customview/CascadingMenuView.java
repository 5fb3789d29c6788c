/*
 * Two-column province and city picker inflated from a layout, with provinces on the left and
 * cities on the right. Clicking a province rebuilds the city list, from the database or from a
 * fixed single-entry list. Clicking a city writes a shortened name into the caller's TextView,
 * dismisses the owning popup and broadcasts the chosen province and city. The province field
 * carries the last clicked province from the first listener to the second.
 */
package com.sellerex.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerex.adapter.ProvinceCityItemAdapter;
import com.sellerex.adapter.ProvinceCityItemAdapter.OnItemClickListener;
import com.sellerex.bean.Area;
import com.sellerex.db.DBhelper;
import com.sellerex.listener.CascadingMenuViewOnSelectListener;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import java.util.ArrayList;

public class CascadingMenuView extends LinearLayout {
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	private ProvinceCityItemAdapter firstMenuListViewAdapter;
	private DBhelper dBhelper;
	private Context context;
	/**
	 * Action string of the broadcast sent on city selection; receivers must register for this same
	 * value.
	 */
	public static final String MY_NEW_LIFEFORM = "NEW_LIFEFORM";
	private static final String TAG = CascadingMenuView.class.getSimpleName();
	private ArrayList<Area> secondItem = new ArrayList<Area>();
	private int firstPosition = 0;
	private int secondPosition = 0;
	private String type = "";
	private TextView cityText;
	private ProvinceCityItemAdapter secondMenuListViewAdapter;
	/**
	 * Holds the name of the last clicked province and is sent as the province extra; it keeps this
	 * initial literal until a province is clicked.
	 */
	private String province = "全国0";
	/**
	 * One shared instance, renamed and reused as the sole city entry for provinces at positions 9
	 * and 22, so it never carries a code.
	 */
	Area area = new Area();
	private ListView firstMenuListView;
	private ArrayList<Area> menuItem;
	private ListView secondMenuListView;
	private CascadingMenuPopWindow cascadingMenuPopWindow;

	public CascadingMenuView(Context context, AttributeSet attrs,
			TextView cityText, CascadingMenuPopWindow cascadingMenuPopWindow) {
		super(context, attrs);
		this.context = context;
		dBhelper = new DBhelper(context);
		this.cityText = cityText;
		this.cascadingMenuPopWindow = cascadingMenuPopWindow;
		init(context);

	}

	public CascadingMenuView(Context context, ArrayList<Area> menus,
			TextView cityText, CascadingMenuPopWindow cascadingMenuPopWindow) {
		super(context);
		this.menuItem = menus;
		this.context = context;
		this.cityText = cityText;
		this.cascadingMenuPopWindow = cascadingMenuPopWindow;
		dBhelper = new DBhelper(context);
		init(context);
	}

	/**
	 * Builds the province adapter from menuItem and preloads the cities of the province at
	 * firstPosition. The city adapter is created after the province listener is set; this works
	 * because the listener only uses it on a later click.
	 */
	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.province_city_listview, this, true);

		firstMenuListView = (ListView) findViewById(R.id.province_listView);
		secondMenuListView = (ListView) findViewById(R.id.city_listView);

		type = "province";
		firstMenuListViewAdapter = new ProvinceCityItemAdapter(context,menuItem,type);
		firstMenuListViewAdapter.setTextSize(17);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition,
				menuItem);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);

		firstMenuListViewAdapter
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						secondItem.clear();
						// Positions 9 and 22 of the province list bypass the database and get a
						// one-item city list holding only a name.
						if (position == 9) {
							area.setName("上海市");
							secondItem.add(area);
						} else if (position == 22) {
							area.setName("重庆市");
							secondItem.add(area);
						} else {
							// Replaces the field with a fresh list, which reaches the city adapter
							// through the setSelectedPositionNoNotify call below.
							secondItem = getSecondItem(menuItem
									.get(position).getCode());
						}
						province = menuItem.get(position).getName();
						secondMenuListViewAdapter.notifyDataSetChanged();
						secondMenuListViewAdapter
								.setSelectedPositionNoNotify(0, secondItem);
					}
				});
		
		// Initial city list for province 0; the log line below then reads index 0, so this list
		// must not be empty.
		secondItem = getSecondItem(menuItem.get(firstPosition).getCode());
		Log.i("wer", secondItem.get(secondPosition).toString());
		getThirdItem(secondItem.get(secondPosition).getCode());

		type = "city";
		secondMenuListViewAdapter = new ProvinceCityItemAdapter(context,secondItem, type);
		secondMenuListViewAdapter.setTextSize(15);
		secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition,secondItem);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						String cityName;
						// Names longer than 4 characters show their first 3 plus "...", so a
						// 5-character name becomes 3 characters and an ellipsis. Shorter names are
						// cut to at most 3 characters: a 4-character name loses its last one,
						// while a 2-character name stays whole.
						if (((TextView) view).getText().toString().length() > 4) {
							cityName = ((TextView) view).getText().toString()
									.substring(0, 3);
							cityText.setText(cityName + "...");
						} else if (((TextView) view).getText().toString()
								.equals("全国")) {
							cityText.setText("全国");
						} else {
							cityName = ((TextView) view).getText().toString()
									.substring(0, Math.min(3, ((TextView) view).getText().length()));
							cityText.setText(cityName);
						}
						MyApp.log("选中的城市是："+((TextView) view).getText().toString());
						
						// The popup is dismissed before the broadcast, and the broadcast carries
						// the full city text rather than the shortened label.
						cascadingMenuPopWindow.dismiss();
						Intent intent = new Intent(MY_NEW_LIFEFORM);

						intent.putExtra("province", province);
						intent.putExtra("city",((TextView) view).getText().toString());
						context.sendBroadcast(intent);
					}
				});

		setDefaultSelect();
	}

	/**
	 * The code "000000" maps to a synthetic one-entry list with code "000001"; any other code is
	 * looked up as cities in DBhelper.
	 */
	public ArrayList<Area> getSecondItem(String pcode) {
		ArrayList<Area> secondItem;
		if ("000000".equals(pcode)) {
			Area area = new Area();
			area.setCode("000001");
			area.setName("全国");
			secondItem = new ArrayList<Area>();
			secondItem.add(area);
		} else {
			secondItem = dBhelper.getCity(pcode);
		}
		return secondItem;
	}

	/**
	 * Returns the districts stored in DBhelper under the given city code.
	 */
	public ArrayList<Area> getThirdItem(String pcode) {
		return dBhelper.getDistrict(pcode);
	}

	public void setCascadingMenuViewOnSelectListener(
			CascadingMenuViewOnSelectListener onSelectListener) {

	}

	/**
	 * Scrolls both lists to their stored positions, which stay 0 in this class.
	 */
	public void setDefaultSelect() {
		firstMenuListView.setSelection(firstPosition);
		secondMenuListView.setSelection(secondPosition);
	}

}
