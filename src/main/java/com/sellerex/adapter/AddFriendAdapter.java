/*
 * Feeds pending friend requests into a list view, one row per AddFriendBean showing a head image,
 * the requester's name and a request line. Rows reuse their inflated views through a Zujian holder
 * kept in the view tag. Tapping a row's agree button sends a GET to the add-friend address with
 * the current user's id and the requester's id. When the reply's result is "1", the bean is
 * removed from the shared list and the list redraws; any other result shows a failure toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.bean.AddFriendBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 添加朋友的适配器
 */
public class AddFriendAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;// 布局加载器
	private Context context;// 上下文
	private ArrayList<AddFriendBean> list;// 数据源

	public AddFriendAdapter(Context context, List<AddFriendBean> addlist) {
		this.context = context;
		// The cast means the caller must pass an ArrayList, or construction throws
		// ClassCastException; the caller's list object itself is kept, so removals made here
		// change it too.
		this.list = (ArrayList<AddFriendBean>) addlist;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list reads as zero rows, so getView is not called for it.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		// A new row inflates the layout once and stores its views in the tag; a recycled row takes
		// them back from the tag instead of searching the layout again.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_addfriend, null);
			zujian.headImage = (ImageView) convertView
					.findViewById(R.id.iv_add_headimages);
			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_add_name);
			zujian.reason = (TextView) convertView
					.findViewById(R.id.txt_add_reason);
			zujian.agree = (Button) convertView.findViewById(R.id.btn_add_agree);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		
		// The bean is captured per bind, so the success callback removes the object this row was
		// showing even if the row view has since been reused.
		final AddFriendBean bean = list.get(position);
		// 实例化BitmapUtils
		BitmapUtils bmp = new BitmapUtils(context);
		// 配置默认加载图片和加载失败显示图片
		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
		// 加载网络图片
		bmp.display(zujian.headImage, bean.getHeadImage());
		zujian.name.setText(bean.getRealName());
		zujian.reason.setText(bean.getRealName() + "请求加你为好友");
		zujian.agree.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The requester's id is looked up by the row's position at the moment of the tap.
				int id = list.get(position).getUserId();
				HttpUtils http=new HttpUtils();
				// The query appends the own id and the requester's id, so own id 7 and requester
				// 12 give the base address followed by "?my=7&friend=12".
				http.send(HttpRequest.HttpMethod.GET,MyHttp.uri.addFriendFriend+"?my="+MyApp.userData.userId+"&friend="+id, new RequestCallBack<String>() {

					// A network failure leaves the list and screen unchanged and shows no message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The body must be a JSON object with a "result" key; bad JSON or a
							// missing key throws JSONException, which is only printed, and the row
							// stays.
							JSONObject jsonObject=new JSONObject(arg0.result);
							String result=jsonObject.getString("result");
							// Only the string "1" counts as accepted; any other value, such as
							// "0", leaves the list as it is.
							if(result.equals("1")){
								// The accepted request is removed from the shared list by its bean,
								// as earlier removals may have moved its position, and the list
								// redraws without that row.
								list.remove(bean);
								notifyDataSetChanged();
								Toast.makeText(context, "添加好友成功！", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(context, "添加好友失败！", Toast.LENGTH_LONG).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return convertView;
	}

	/*
	 * Zujian组件集合
	 */
	public final class Zujian {
		public ImageView headImage;
		public TextView name;
		public TextView reason;
		public Button agree;
	}

}
