/*
 * Shows the profile page of another user, given by the "userId" extra: their practice details, a
 * row of their space images, and their articles marked with collection and like flags. onCreate
 * starts the profile request in initdata and then binds the views in initView. The request
 * callback relies on initView having run, because it fills Idlist and likeIdlist and sets the list
 * adapter and friend button. The callback fills list2 and bean, then signals mHandler, which
 * copies bean into the text views and adds the thumbnails. The friend button sends a chat contact
 * request or deletes the friendship, and only lawyers can use it.
 */
package com.sellerex.activity.lawyercircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.adapter.HomeListViewAdapter;
import com.sellerex.bean.HomeListBean;
import com.sellerex.bean.HomePageBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.DateUtils;
import com.sellerex.util.ListViewForScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the friend button and the two image-scroll arrows; the collapse
 * arrow and the list have their own listeners.
 */
public class HomePagerActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	private ImageView iv_home_up; // 箭头；
	/**
	 * While true, ll_zhiye_info is visible and the arrow shows home_up; each tap flips all three.
	 */
	private boolean home_up = true;// 判断是否展开

	private GridView gridview;
	LinearLayout ll_zhiye_info;

	private ListViewForScrollView lv_home_page;
	HomeListViewAdapter adapter;

	/**
	 * Articles in the order the server lists them, and the positions given to the item click
	 * handler index into this list.
	 */
	List<HomeListBean> list2 = new ArrayList<HomeListBean>();
	/**
	 * Profile of the viewed user, written by the request callback and then read by mHandler and by
	 * the friend button, which needs its userName.
	 */
	HomePageBean bean = new HomePageBean();
	private ImageView home_user;
	TextView home_name, home_major, home_address, home_time, home_num,
			home_organization, home_email, home_city, home_major2, home_major3;
	Button btn_home_isfriend;
	/**
	 * Article IDs from collectionList and tlikeList, stored as boxed Integers so
	 * contains(articleId) matches by value.
	 */
	List<Object> Idlist, likeIdlist;
	/**
	 * friend is the viewed user's ID (0 when the extra is absent), and distance is the pixel
	 * offset passed to hzs.scrollTo.
	 */
	int friend, distance = 0;
	private ImageView zy_left, zy_right;
	HorizontalScrollView hzs;
	boolean isfriends = false;
	List<Bitmap> list3 = new ArrayList<Bitmap>();

	LinearLayout ll_image;

	/**
	 * Created on the main thread as a field, so handleMessage runs there and may touch views; it
	 * ignores the message code and reads only bean.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			BitmapUtils bmp = new BitmapUtils(mContext);
			bmp.configDefaultLoadingImage(R.drawable.default_headimage);
			bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
			bmp.display(home_user, bean.getHeadImage());
			// Each check compares with the text "null", which org.json's getString returns for a
			// JSON null, and shows an empty value or just the label in that case.
			if (bean.getRealName().equals("null")) {
				home_name.setText("");
			} else {
				home_name.setText(bean.getRealName());
			}
			if (bean.getProfession1().equals("null")) {
				home_major.setText("专业:");
			} else {
				home_major.setText("专业:" + bean.getProfession1());
			}
			if (bean.getAddress().equals("null")) {
				home_address.setText("");
			} else {
				home_address.setText(bean.getAddress());
			}
			if (bean.getStartPractice().equals("null")) {
				home_time.setText("执业年限:");
			} else {
				home_time.setText("执业年限:" + bean.getStartPractice());
			}
			if (bean.getProfession2().equals("null")) {
				home_major2.setText("");
			} else {
				home_major2.setText(bean.getProfession2());
			}
			if (bean.getProfession3().equals("null")) {
				home_major3.setText("");
			} else {
				home_major3.setText(bean.getProfession3());
			}

			if (bean.getPracticeNumber().equals("null")) {
				home_num.setText("");
			} else {
				home_num.setText(bean.getPracticeNumber());
			}

			if (bean.getPracticeOrganization().equals("null")) {
				home_organization.setText("");
			} else {
				home_organization.setText(bean.getPracticeOrganization());
			}

			if (bean.getEmail().equals("null")) {
				home_email.setText("");
			} else {
				home_email.setText(bean.getEmail());
			}

			if (bean.getCity().equals("null")) {
				home_city.setText("");
			} else {
				home_city.setText(bean.getCity());
			}

			String myspace = bean.getMyspace();
			// No space images (empty or JSON null) gives no thumbnail.
			if (myspace.equals("") || myspace.equals("null"))
				return;
			// Each comma-separated entry becomes one thumbnail loaded from MyHttp.uri.image plus
			// that entry, so "a.jpg,b.jpg" gives two images.
			String[] st = myspace.split(",");
			// 动态生成图片；
			int ppuWidth = 105;
			int ppupHeight = 105;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Scales the 105 size: at density 2.0 each image is (int)(105*2.0) = 210 px square,
			// while the 10 px margins are not scaled.
			float density = dm.density;
			for (int i = 0; i < st.length; i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (ppuWidth * density), (int) (ppupHeight * density));
				lp.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapUtils bmp1 = new BitmapUtils(mContext);
				bmp1.configDefaultLoadingImage(R.drawable.imageplacehoder);
				bmp1.configDefaultLoadFailedImage(R.drawable.imageplacehoder);
				bmp1.display(imageView, MyHttp.uri.image+st[i]);
				// Views are appended to ll_image, never replaced, so each handled message adds
				// another full set.
				ll_image.addView(imageView);
			}
		}

	};
	/**
	 * Filled in onSuccess before bean.setStartPractice and shown by mHandler after its label.
	 */
	String startPractice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_homepage);
		mContext = HomePagerActivity.this;
		// The request is asynchronous, so its callback comes after initView has bound the views
		// and created the ID lists.
		initdata();
		initView();

	}

	private void initdata() {
		friend = getIntent().getIntExtra("userId", 0);
		MyApp.log("朋友ID：" + friend);
		MyApp.log("自己的ID：" + MyApp.userData.userId);
		// Allows 10000 ms per request and keeps a cached GET response for 1000 ms.
		HttpUtils http = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.mydatapracticeInfo + "?userId="
				+ MyApp.userData.userId + "&friend=" + friend,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						Toast.makeText(mContext, "网络连接失败，请重新连接！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						MyApp.log("我的主页返回结果: " + result);
						try {
							JSONObject json = new JSONObject(result);
							// 是否加好友
							String isFriend = json.getString("isFriend");

							JSONArray collectlist = json
									.getJSONArray("collectionList");
							JSONArray tlikeList = json
									.getJSONArray("tlikeList");
							// Both ID lists are filled before the article loop because that loop
							// reads them to set the star and like flags.
							int length1 = collectlist.length();

							for (int i = 0; i < length1; i++) {
								JSONObject obj = collectlist.getJSONObject(i);
								int collectId = obj.getInt("articleId");
								Idlist.add(collectId);
							}
							int length2 = tlikeList.length();
							for (int i = 0; i < length2; i++) {
								JSONObject obj = tlikeList.getJSONObject(i);
								int likeId = obj.getInt("articleId");
								likeIdlist.add(likeId);
							}
							if (isFriend.equals("1")) {
								btn_home_isfriend.setText("删除好友");
								isfriends = true;
							} else if (isFriend.equals("0")) {
								btn_home_isfriend.setText("加好友");
								isfriends = false;
							}
							JSONArray list = json.getJSONArray("list");
							int length = list.length();
							// The adapter is rebuilt and set on each pass, so after the last item
							// it holds all of list2.
							for (int i = 0; i < length; i++) {
								JSONObject obj = list.getJSONObject(i);
								String articleTitle = obj
										.getString("articleTitle");
								int articleId = obj.getInt("articleId");
								HomeListBean bean = new HomeListBean();
								bean.setArticleId(articleId);
								bean.setArticleTitle(articleTitle);
								// Star marks an article that appears in collectionList, and like
								// one that appears in tlikeList.
								if (Idlist.contains(articleId)) {
									bean.setStar(true);
								} else {
									bean.setStar(false);
								}
								if (likeIdlist.contains(articleId)) {
									bean.setLike(true);
								} else {
									bean.setLike(false);
								}
								list2.add(bean);
								adapter = new HomeListViewAdapter(mContext,
										list2);
								lv_home_page.setAdapter(adapter);
							}
							JSONObject obj = json.getJSONObject("user");
							String headImage = obj.getString("headImage");
							String realName = obj.getString("realName");
							String userName = obj.getString("userName");
							String city = obj.getString("city");
							String profession1 = obj
									.getString("mainProfessionName");
							String profession2 = obj
									.getString("secondProfessionName");
							String profession3 = obj
									.getString("thirdProfessionName");

							// A set date is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into a
							// timestamp string, which DateUtils.ago turns into the time elapsed; a
							// JSON null gives "0年".
							String timeago1 = obj.getString("startPractice");
							if (timeago1.equals("null")) {
								startPractice = "0年";
							} else {
								String time1 = DateUtils.date2TimeStamp(
										timeago1, "yyyy-MM-dd HH:mm:ss");// 把日期类型转化成时间戳
								startPractice = DateUtils.ago(Long
										.parseLong(time1));// 返回距离多久之类的时间长短；
							}

							String practiceNumber = obj
									.getString("practiceNumber");
							String practiceOrganization = obj
									.getString("practiceOrganization");
							String address = obj.getString("address");
							String email = obj.getString("email");
							String myspace = obj.getString("myspace");
							bean.setMyspace(myspace);
							bean.setIsFriend(isFriend);
							bean.setHeadImage(headImage);
							bean.setRealName(realName);
							bean.setUserName(userName);
							bean.setCity(city);
							bean.setProfession1(profession1);
							bean.setProfession2(profession2);
							bean.setProfession3(profession3);
							bean.setStartPractice(startPractice);
							bean.setPracticeNumber(practiceNumber);
							bean.setPracticeOrganization(practiceOrganization);

							bean.setAddress(address);
							bean.setEmail(email);
							// Sent only after every field is set, so the handler never sees a
							// partly filled profile from this response.
							mHandler.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void initView() {
		super.initview();
		setTitel(getText(R.string.homepager).toString());
		Idlist = new ArrayList<Object>();
		likeIdlist = new ArrayList<Object>();
		iv_home_up = (ImageView) findViewById(R.id.iv_home_up);
		ll_zhiye_info = (LinearLayout) findViewById(R.id.ll_zhiye_info);
		zy_left = (ImageView) findViewById(R.id.zy_left);
		zy_right = (ImageView) findViewById(R.id.zy_right);
		ll_image = (LinearLayout) findViewById(R.id.viewGroup);

		hzs = (HorizontalScrollView) findViewById(R.id.hzs);
		lv_home_page = (ListViewForScrollView) findViewById(R.id.lv_home_page);
		// Toggles the practice-info block and swaps the arrow image to match.
		iv_home_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (home_up) {
					iv_home_up
							.setBackgroundResource(R.drawable.home_down);
					ll_zhiye_info.setVisibility(View.GONE);
					home_up = false;
				} else {
					iv_home_up.setBackgroundResource(R.drawable.home_up);
					ll_zhiye_info.setVisibility(View.VISIBLE);
					home_up = true;
				}
			}
		});
		lv_home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The star and like flags go to the detail screen together with the article ID.
				int artid = list2.get(position).getArticleId();
				Boolean star = list2.get(position).getStar();
				Boolean like = list2.get(position).getLike();
				Intent intent = new Intent();
				intent.setClass(mContext, PostDetailsActivity.class);
				intent.putExtra("Id", artid);
				intent.putExtra("star", star);
				intent.putExtra("like", like);
				HomePagerActivity.this.startActivity(intent);
			}
		});

		home_user = (ImageView) findViewById(R.id.iv_home_user);
		home_name = (TextView) findViewById(R.id.txt_home_name);
		home_city = (TextView) findViewById(R.id.txt_home_city);
		home_major = (TextView) findViewById(R.id.txt_home_major);
		home_time = (TextView) findViewById(R.id.txt_home_time);
		home_major2 = (TextView) findViewById(R.id.txt_home_major2);
		home_major3 = (TextView) findViewById(R.id.txt_home_major3);
		home_num = (TextView) findViewById(R.id.txt_home_practiceNumber);
		home_organization = (TextView) findViewById(R.id.txt_home_practiceOrganization);
		home_address = (TextView) findViewById(R.id.txt_home_address);
		home_email = (TextView) findViewById(R.id.txt_home_email);

		btn_home_isfriend = (Button) findViewById(R.id.btn_home_isfriend);
		btn_home_isfriend.setOnClickListener(this);
		zy_left.setOnClickListener(this);
		zy_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_home_isfriend) {// 加好友或删除好友；
			// Non-lawyers get a dialog instead: a verified flag gives the under-review notice (1),
			// and no verification gives the offer to certify (0).
			if (!MyApp.userData.isLawyer) {
				if (MyApp.userData.isVerification) {
					dialog1(1);
				} else {
					dialog1(0);
				}
			} else {
				if (isfriends) {// 删除好友；
					deletMyFriend();
				} else {
					try {
						// Sends a contact request to the chat account named by the profile's
						// userName, and isfriends stays unchanged until the other side accepts.
						EMContactManager.getInstance().addContact(
								bean.getUserName(), "做个朋友吧！");
						Toast.makeText(mContext, "已发送添加好友申请！",
								Toast.LENGTH_LONG).show();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (v.getId() == R.id.zy_left) {
			// The left arrow adds 250 px to the target offset and the right arrow subtracts 250,
			// so two left taps scroll to x = 500.
			distance += 250;
			hzs.scrollTo(distance, 0);

		} else if (v.getId() == R.id.zy_right) {
			distance -= 250;
			hzs.scrollTo(distance, 0);

		}
	}

	// 删除好友；
	private void deletMyFriend() {
		// The chat contact is removed, isfriends and the button change only when result is 1.
		HttpUtils http = new HttpUtils();
		// Sends the caller's own ID as my and the viewed user's ID as friend.
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.deletMyFriend + "?my="
				+ MyApp.userData.userId + "&friend=" + friend,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						MyApp.log("删除好友返回结果: " + result);
						int result2;
						try {
							// A body without an integer "result" key throws and is only logged,
							// leaving the friend state as it was.
							result2 = new JSONObject(result).getInt("result");
							if (result2 == 1) {
								try {
									EMContactManager.getInstance().deleteContact(
											bean.getUserName());
								} catch (EaseMobException e1) {
									e1.printStackTrace();
								}
								isfriends = false;
								Toast.makeText(mContext, "删除成功！",
										Toast.LENGTH_LONG).show();
								btn_home_isfriend.setText("加好友");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * With logo 0 the confirm button opens CertificationActivity; with logo 1 both buttons only
	 * close the dialog.
	 */
	private void dialog1(final int logo) {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Only the confirm button is handled, and cancel falls through so the dialog just
				// closes.
				case DialogInterface.BUTTON_POSITIVE:
					if (logo == 0) {
						Intent intent = new Intent(mContext,
								CertificationActivity.class);
						HomePagerActivity.this.startActivity(intent);
					}
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		if (logo == 0) {
			builder.setMessage("律师认证以后才可以进行此操作！是否去认证？");
		} else {
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}

}
