/*
 * Lists users found by a search, one recycled row each with head image, name, years of practice,
 * city and major. An add-friend button is shown active or greyed out according to the bean's
 * friend flag. When clicked, it sends a contact request through EMContactManager with a fixed
 * greeting.
 */
package com.sellerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sellerex.bean.SeekBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 给ListView做一个自定义适配器
public class SeekAdapter extends BaseAdapter {

	Context mcontext;
	List<SeekBean> list;

	/**
	 * Keeps the caller's list by reference; later changes to it show only after
	 * notifyDataSetChanged is called again.
	 */
	public SeekAdapter(Context context, List<SeekBean> list) {

		mcontext = context;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Zujian mzj;

		// Child views are looked up only when a row is first inflated and then reused through the
		// tag.
		if (convertView == null) {
			mzj = new Zujian();

			LayoutInflater factory = LayoutInflater.from(mcontext);
			convertView = factory.inflate(R.layout.item_recommend, null);

			mzj.headImage = (ImageView) convertView
					.findViewById(R.id.iv_recommend_user);
			mzj.realName = (TextView) convertView
					.findViewById(R.id.txt_recommend_name);
			mzj.startPractice = (Button) convertView
					.findViewById(R.id.btn_time_label);
			mzj.city = (TextView) convertView
					.findViewById(R.id.txt_recommend_address);
			mzj.major = (TextView) convertView
					.findViewById(R.id.txt_recommend_major);
			mzj.add = (Button) convertView.findViewById(R.id.btn_recommend_add);
			convertView.setTag(mzj);
		} else {
			mzj = (Zujian) convertView.getTag();
		}
		BitmapUtils bmp = new BitmapUtils(mcontext);
		bmp.configDefaultLoadingImage(R.drawable.imageplacehoder);
		bmp.configDefaultLoadFailedImage(R.drawable.imageplacehoder);

		final SeekBean bean = list.get(position);
		// A null entry leaves the row, and any recycled contents, as they were, with no click
		// handler set.
		if (bean != null) {
			bmp.display(mzj.headImage, bean.getHeadImage());
			mzj.realName.setText(bean.getRealName());
			mzj.startPractice.setText("执业" + bean.getStartPractice());
			mzj.city.setText(bean.getCity());
			mzj.major.setText(bean.getProfessionName());

			// Friends get a grey, disabled "已添加" button; others get an active blue "加好友" button.
			if (bean.getIsfriend()) {
				mzj.add.setText("已添加");
				mzj.add.setBackgroundResource(R.drawable.btn_grav_color);
				mzj.add.setTextColor(0xff666666);
				mzj.add.setEnabled(false);
			} else {
				mzj.add.setText("加好友");
				mzj.add.setBackgroundResource(R.drawable.btn_blue_color);
				mzj.add.setTextColor(0xff099fde);
				mzj.add.setEnabled(true);
			}
			// Set again on every bind so a recycled button always acts for the bean now shown.
			mzj.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApp.log("hahh " + bean.getUserName());
					try {
						// Sends a contact request to the user name with a greeting. An
						// EaseMobException shows the failure toast, and the button does not change
						// until the list is rebuilt.
						EMContactManager.getInstance().addContact(
								bean.getUserName(), "做个朋友吧！");
						Toast.makeText(mcontext, "已发送添加好友申请！",
								Toast.LENGTH_LONG).show();
					} catch (EaseMobException e) {
						Toast.makeText(mcontext, "添加好友失败！", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				}
			});
		}

		return convertView;
	}

	public final class Zujian {

		public ImageView headImage;
		public TextView realName;
		public Button startPractice;
		public TextView city;
		public TextView major;
		public Button add;

	}

}
