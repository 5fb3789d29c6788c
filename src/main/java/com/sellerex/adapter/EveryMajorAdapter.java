/*
 * Shows recommended users as rows of head image, name, profession, city and a practice-start
 * label, reusing each row's views through a Zujian holder stored in the view tag. Each row's add
 * button sends a contact request for the bean's user name with a fixed greeting, then shows a
 * toast saying the request was sent. The list is only read here; nothing in it changes.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sellerex.bean.EveryMajorBean;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/*
 * 推荐列表的适配器
 */

public class EveryMajorAdapter extends BaseAdapter implements ListAdapter {

	private Context context;// 上下文
	private List<EveryMajorBean> list;// 数据源
	private LayoutInflater layoutInflater;

	/**
	 * 构造方法,初始化内容
	 */
	public EveryMajorAdapter(Context context, List<EveryMajorBean> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;

		// A fresh row inflates the layout and keeps its views in the tag; a recycled row reads
		// them back from the tag.
		if (convertView == null) {
			zujian = new Zujian();
			// 找到控件id
			convertView = layoutInflater.inflate(R.layout.item_recommend, null);

			zujian.user = (ImageView) convertView
					.findViewById(R.id.iv_recommend_user);// 头像
			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_recommend_name);// 名字
			zujian.major = (TextView) convertView
					.findViewById(R.id.txt_recommend_major);// 专业
			zujian.startage = (Button) convertView
					.findViewById(R.id.btn_time_label);// 执业
			zujian.address = (TextView) convertView
					.findViewById(R.id.txt_recommend_address);// 地址
			zujian.btn_recommend_add = (Button) convertView
					.findViewById(R.id.btn_recommend_add);// 加好友按钮

			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// A BitmapUtils is built on every bind; unlike the other lists here, no loading or failure
		// placeholder is set on it.
		BitmapUtils bmp = new BitmapUtils(context);
		// The bean is captured per bind, and each bind sets a new listener, so a reused row always
		// sends the request for the user it now shows.
		final EveryMajorBean bean = list.get(position);

		bmp.display(zujian.user, bean.getHeadImage());
		zujian.name.setText(bean.getRealName());
		zujian.major.setText(bean.getProfessionName());
		zujian.address.setText(bean.getCity());
		// The label is "执业" followed by the bean's practice-start value, so a value of 5 shows
		// "执业5".
		zujian.startage.setText("执业" + bean.getStartPractice());
		zujian.btn_recommend_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// If addContact throws EaseMobException, only the stack trace is printed and no
				// toast appears.
				try {
					EMContactManager.getInstance().addContact(
							bean.getUserName(), "做个朋友吧！");
					Toast.makeText(context, "已发送添加好友申请！", Toast.LENGTH_LONG)
							.show();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
		});
		return convertView;
	}

	/*
	 * Zujian组件集合
	 */
	public final class Zujian {
		public ImageView user;
		public TextView major;
		public TextView name;
		public Button startage;
		public TextView address;
		public Button btn_recommend_add;
	}
}
