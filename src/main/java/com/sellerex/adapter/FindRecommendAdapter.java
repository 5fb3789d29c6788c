/*
 * Lists recommended users in rows with a rounded head image, name, profession, city and practice
 * start, reusing views through a Zujian holder in the tag. Each row's button shows "已添加",
 * disabled, for a friend, and "加好友", enabled, otherwise. A tap by a user who is not a lawyer opens
 * a dialog through dialog1 instead of sending anything. Code 0 offers the certification screen to
 * a user who is not verified; code 1 says verification is pending. Lawyers send a contact request
 * by user name with a fixed greeting.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.bean.RecommendBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.XCRoundRectImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class FindRecommendAdapter extends BaseAdapter implements ListAdapter {
	private Context context;// 上下文
	List<RecommendBean> list2;
	private LayoutInflater layoutInflater;// 布局加载器

	public FindRecommendAdapter(Context context, List<RecommendBean> list2) {
		this.context = context;
		this.list2 = list2;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return list2 == null ? 0 : list2.size();
	}

	@Override
	public Object getItem(int position) {
		return list2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;

		// A new row inflates the layout and keeps its views in the tag; a recycled row reads them
		// back from the tag.
		if (convertView == null) {

			zujian = new Zujian();
			// 找到控件id
			convertView = layoutInflater.inflate(R.layout.item_recommend, null);

			zujian.user = (XCRoundRectImageView) convertView
					.findViewById(R.id.iv_recommend_user);
			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_recommend_name);
			zujian.major = (TextView) convertView
					.findViewById(R.id.txt_recommend_major);
			zujian.address = (TextView) convertView
					.findViewById(R.id.txt_recommend_address);
			zujian.add = (Button) convertView.findViewById(R.id.btn_recommend_add);
			zujian.startPractice = (Button) convertView.findViewById(R.id.btn_time_label);
			convertView.setTag(zujian);

		} else {
			zujian = (Zujian) convertView.getTag();
		}
		/*
		 * 实例化BitmapUtils类，为支配的视图配置默认的加载图片和加载失败图片,并设置加载的url图片
		 */
		BitmapUtils bitmap = new BitmapUtils(context);
		// The same default head image shows while loading and when loading fails.
		bitmap.configDefaultLoadingImage(R.drawable.default_headimage);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_headimage);
		
		final RecommendBean bean2 = list2.get(position);
		bitmap.display(zujian.user, bean2.getHeadimg());

		zujian.name.setText(bean2.getRealname());
		zujian.major.setText(bean2.getProfessionname());
		zujian.address.setText(bean2.getCity());
		zujian.startPractice.setText("执业"+bean2.getStartpractice());
		// Both branches set text, background, colour and enabled state, so a recycled row that
		// last showed a friend does not keep the grey, disabled button when it is bound to a user
		// who is not a friend.
		if (bean2.getIsfriend()) {
			zujian.add.setText("已添加");
			zujian.add.setBackgroundResource(R.drawable.btn_grav_color);
			zujian.add.setTextColor(0xff666666);
			zujian.add.setEnabled(false);
		} else {
			zujian.add.setText("加好友");
			zujian.add.setBackgroundResource(R.drawable.btn_blue_color);
			zujian.add.setTextColor(0xff099fde);
			zujian.add.setEnabled(true);
		}
		zujian.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flags are read from the shared MyApp.userData at tap time. A user who is not
				// a lawyer but is already verified gets code 1, the pending message; one who is
				// not verified gets code 0.
				if (!MyApp.userData.isLawyer) {
					if (MyApp.userData.isVerification) {
						dialog1(1);
					}else{
						dialog1(0);
					}
				}else{
					// The user name is looked up by the row's position when the tap happens.
					try {
						// The request goes out by user name with a fixed greeting. When addContact
						// throws, the failure toast shows instead.
						EMContactManager.getInstance().addContact(list2.get(position).getUserName(),
								"做个朋友吧！");
						Toast.makeText(context, "已发送添加好友申请！",
								Toast.LENGTH_LONG).show();
					} catch (EaseMobException e) {
						Toast.makeText(context, "添加好友失败！", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				
			}
		});
		return convertView;

	}

	/**
	 * logo selects the message and what confirm does: 0 shows the certification message and, on
	 * confirm, starts CertificationActivity; 1 shows the pending message and confirm only closes
	 * the dialog. Cancel does nothing in either case. The context must be able to host a dialog,
	 * such as an Activity.
	 */
	private void dialog1(final int logo) {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case AlertDialog.BUTTON_POSITIVE:
					if (logo == 0) {
						Intent intent = new Intent(context,
								CertificationActivity.class);
						context.startActivity(intent);
					}

					break;
				default:
					break;

				}
			}

		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		// Any logo other than 0 gets the pending message, as 1 does.
		if (logo == 0) {
			builder.setMessage("律师认证以后才可以进行此操作！");
		} else {
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}
		builder.setPositiveButton("确认",
				dialogOnclicListener);
		builder.setNegativeButton("取消",
				dialogOnclicListener);
		// 创建一个Dialog对象，并且show()之

		builder.create().show();
	}

	public final class Zujian {
		public XCRoundRectImageView user;
		public TextView major;
		public TextView name;
		public Button startPractice;
		public TextView address;
		public Button add;
	}
}
