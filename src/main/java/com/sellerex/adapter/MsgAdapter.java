/*
 * Shows message rows from a list of maps, each map giving an "img" drawable id and "name", "msg"
 * and "time" texts. Row views are reused through a Zujian holder kept in the view tag.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellerex.mylawyer.R;

import java.util.List;
import java.util.Map;

/*
 * 消息适配器
 */
public class MsgAdapter extends BaseAdapter implements ListAdapter {

	private LayoutInflater layoutInflater;// 布局加载器
	private Context context;// 上下文
	private List<Map<String, Object>> data;// 数据源

	/**
	 * 构造方法,初始化内容
	 */
	public MsgAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so data must be a list, even an empty one, before the view
		// asks for a count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Zujian zujian;

		// A new row inflates the layout and stores its views in the tag; a recycled row reads them
		// back from the tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_msg, null);
			/* 根据组件ID找到布局中的组件对象 */
			zujian.img = (ImageView) convertView.findViewById(R.id.iv_msg_img);
			zujian.name = (TextView) convertView.findViewById(R.id.txt_name);
			zujian.msg = (TextView) convertView.findViewById(R.id.txt_msg);
			zujian.time = (TextView) convertView.findViewById(R.id.txt_time);

			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}

		String name = (String) data.get(position).get("name");
		// "img" must hold an Integer resource id: a missing key unboxes null and throws
		// NullPointerException, and another type throws ClassCastException. The three text keys
		// must hold Strings.
		zujian.img.setImageResource((Integer) data.get(position).get("img"));
		zujian.name.setText(name);
		zujian.msg.setText((String) data.get(position).get("msg"));
		zujian.time.setText((String) data.get(position).get("time"));

		return convertView;
	}

	/*
	 * Zujian组件集合
	 */
	public final class Zujian {
		public ImageView img;
		public TextView name;
		public TextView msg;
		public TextView time;
	}
}
