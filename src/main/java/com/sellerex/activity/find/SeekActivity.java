/*
 * Shows a list of users fetched page by page from the server search, and filters a friend list
 * held in memory as the user types. onCreate builds the views, registers a broadcast receiver for
 * city choices, loads the friends into list2 and loads page 1 of the default search. Every search
 * URL goes through initdata, which keeps page-1 URLs in filter so pull-to-refresh and load-more
 * can reuse them. Server results and friend matches share the list field, and the state flag
 * records which adapter fills it, so a row tap opens either the home page or the chat. City,
 * profession and sort choices each build a new page-1 URL.
 */
package com.sellerex.activity.find;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.adapter.FriendSeekAdapter;
import com.sellerex.adapter.SeekAdapter;
import com.sellerex.bean.Area;
import com.sellerex.bean.SeekBean;
import com.sellerex.customview.CascadingMenuPopWindow;
import com.sellerex.db.DBhelper;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.easemob.ChatActivity;
import com.sellerex.third.easemob.customview.ClearEditText;
import com.sellerex.third.easemob.model.SortModel;
import com.sellerex.third.easemob.utils.CharacterParser;
import com.sellerex.third.easemob.utils.PinyinComparator;
import com.sellerex.util.DateUtils;
import com.sellerex.util.OnRefreshListener;
import com.sellerex.util.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen: lists users from the server search and filters the friend list locally. A row tap
 * reads from list; the state field decides whether it opens the home page or the chat.
 */
public class SeekActivity extends Activity implements View.OnClickListener,OnRefreshListener{
	private TextView search_friends_text,sousuo_text;
	private RefreshListView listView;
	private LinearLayout ll_city, ll_major, ll_capacity,search_ll;
	private ImageView iv_city, iv_major, iv_capacity;
	private RelativeLayout rl_seek_top;
	private TextView city, major, capacity;
	private List<SortModel> SourceDateList;
	private Button btn_seek_cancle;
	private ClearEditText edt_seek;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
	private CascadingMenuPopWindow cascadingMenuPopWindow=null;
	private ArrayList<Area> provinceList;
	
	/**
	 * filter holds the last page-1 search URL; content and content1 are the trimmed province and
	 * city from the broadcast; major2 is the chosen profession name and citytxt the city sent
	 * along with it.
	 */
	private String  filter="",content ="",content1 ="",major2="",citytxt="";
	private String majorid;
	Context context;
	/**
	 * list backs whichever adapter is on screen and is cleared and refilled in place; list2 holds
	 * the friends and stays null until the friends request succeeds.
	 */
	List<SeekBean> list,list2;
	/**
	 * Page reached by load-more; initdata resets it to 1 whenever it replaces the list.
	 */
	private int page=1;
	SeekAdapter adapter;
	FriendSeekAdapter adapter2;
	private boolean state = true;// 全局变量，判断当前的listview 是显示用户还是联系人
	private DBhelper dBhelper;//定义数据库
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_seek);
		// initview must run first: it creates list and listView, which the callbacks of the two
		// requests below use.
		initview();
		getfriends();// 查找好友

		// The default query has no filters; its "&pageIndex=1&" segment is the text onLoadingMore
		// rewrites.
		String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&pageIndex=1&pageSize=10";
		initdata(url,1);
	}
	
	@Override
	public void onDownPullRefresh() {
		// A new Timer per pull. run() fires on the Timer thread after 2000 ms and reloads page 1
		// of the last query.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				initdata(filter,1);
			} 
		},2000);// 设置刷新的延迟时间，目前是两秒
	}

	@Override
	public void onLoadingMore() {
		// Works from filter, which still holds the page-1 URL because initdata stores it only when
		// data is 1. With page at 1, page becomes 2 and "&pageIndex=1&" turns into
		// "&pageIndex=2&"; the next load gives 3. If the request fails, initdata steps page back.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				page++;
				String url = filter.replace("&pageIndex=1&", "&pageIndex="+page+"&");
				initdata(url,2);
			} 
		}, 2000);// 设置加载更多的延迟时间，目前是两秒
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		 // 注销广播接收者
    	unregisterReceiver(myReceiver);
	}
	
	private void getfriends() {
		// Fills list2 from the "userlist" array. A failed request leaves list2 null, so filterData
		// does nothing and no search row is marked as a friend; a JSON error part-way keeps the
		// friends parsed before it.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.getfriends + "?userId="+ MyApp.userData.userId, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					} 
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						list2 = new ArrayList<SeekBean>();
						try {
							JSONObject json=new JSONObject(result);
							JSONArray jsonlist = json.getJSONArray("userlist");
							for(int i = 0;i < jsonlist.length();i++){
								JSONObject obj = jsonlist.getJSONObject(i);
								String fname = obj.getString("realName");
								String fheadImage = obj.getString("headImage");
								int fuserId = obj.getInt("userId");
								SeekBean bean = new SeekBean();
								bean.setFheadImage(fheadImage);
								bean.setFname(fname);
								bean.setFuserId(fuserId);
								bean.setUserName(obj.getString("userName"));
								list2.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void initview() {
		// 这个注册广播接收者
		IntentFilter filter = new IntentFilter();
        // The receiver below handles this action, reading its province and city extras; onDestroy
        // unregisters it.
        filter.addAction(MY_NEW_LIFEFORM);
        context.registerReceiver(myReceiver, filter);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        listView = (RefreshListView) findViewById(R.id.lv_seek);
        listView.setOnRefreshListener(this);
        ll_city = (LinearLayout) findViewById(R.id.ll_seek_city);
        ll_major = (LinearLayout) findViewById(R.id.ll_seek_major);
        ll_capacity = (LinearLayout) findViewById(R.id.ll_seek_capacity);
        major = (TextView) findViewById(R.id.txt_seek_major);
        city = (TextView) findViewById(R.id.txt_seek_city);
        capacity = (TextView) findViewById(R.id.txt_seek_capacity);
        iv_city = (ImageView) findViewById(R.id.iv_seek_city);
        iv_major = (ImageView) findViewById(R.id.iv_seek_major);
        iv_capacity = (ImageView) findViewById(R.id.iv_seek_capacity);
        rl_seek_top = (RelativeLayout) findViewById(R.id.rl_seek_top);
		btn_seek_cancle = (Button) findViewById(R.id.btn_seek_cancle);
		edt_seek = (ClearEditText) findViewById(R.id.edt_seek);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		// Both fields refer to the same view, the text shown inside search_ll.
		sousuo_text = (TextView) findViewById(R.id.search_friends_text);
		search_friends_text = (TextView) findViewById(R.id.search_friends_text);
		list=new ArrayList<SeekBean>();
		search_ll.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_major.setOnClickListener(this);
		ll_capacity.setOnClickListener(this);
		iv_major.setOnClickListener(this);
		iv_capacity.setOnClickListener(this);
		dBhelper=new DBhelper(this);
		btn_seek_cancle.setOnClickListener(this);
		edt_seek.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the friends and shows search_ll with the typed text;
				// tapping search_ll runs the server search in onClick.
				filterData(edt_seek.getText().toString());
				search_ll.setVisibility(View.VISIBLE);
				rl_seek_top.setVisibility(View.GONE);
				sousuo_text.setText(edt_seek.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// position indexes into list, so the tap relies on the adapter on screen being
		    	// built from that same list.
		    	if (state) {// 如果是推荐或者全局变量为true 说明此时listview 是显示用户
		    		Intent intent =new Intent();
		    		intent.setClass(context, HomePagerActivity.class);
		    		intent.putExtra("userId",list.get(position).getUserID());
		    		startActivity(intent);
				}else{ //跳转到对应的聊天界面
					// These extras come from the fields getfriends sets (userName, fname,
					// fheadImage), which friend rows carry.
					Intent intent = new Intent(SeekActivity.this, ChatActivity.class);
					intent.putExtra("tagname", list.get(position).getUserName());
					intent.putExtra("tagrealname", list.get(position).getFname());
					intent.putExtra("tagimg", list.get(position).getFheadImage());
					startActivity(intent);
				}
			}
			
		});
	}

	public static final String MY_NEW_LIFEFORM = "NEW_LIFEFORM";
	
	// 定义一个广播接收者
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String province = intent.getStringExtra("province");
			content1 = intent.getStringExtra("city");
			// Both extras must be non-empty; returning early also keeps substring from being
			// called on an empty string.
			if (TextUtils.isEmpty(province) || TextUtils.isEmpty(content1)) {
				return;
			}
			// Each value loses its last character, e.g. "ABC" becomes "AB".
			content = province.substring(0, province.length() - 1);
			content1 = content1.substring(0, content1.length() - 1);
			MyApp.log("content" + content);
			MyApp.log("content1" + content1);
			// A trimmed city of "全" clears the city and keeps the province; any other city clears
			// the province. The URL below always sends province empty, so content only reaches the
			// log.
			if (content1.equals("全")) {
				content1 = "";
			} else {
				content = "";
			}
			// citytxt keeps the city for the profession query in onActivityResult.
			citytxt = content1;
			String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&province="
					+ ""+ "&city=" + content1 + "&professionName="
					+ major2 + "&pageIndex=" + 1 + "&pageSize=" + 10;
			initdata(url,1);
		}
	};
	
	/**
	 * A friend matches when its name contains filterStr or when the string
	 * characterParser.getSelling returns for the name starts with it. Each match sets state to
	 * false and puts a new FriendSeekAdapter over list on the view, so later row taps open the
	 * chat.
	 */
	private void filterData(String filterStr){
		// An empty filter, or one typed before the friends have arrived, leaves the current list
		// as it is.
		if (TextUtils.isEmpty(filterStr)){
			search_ll.setVisibility(View.VISIBLE);
        } else if (list2 != null) {
        	if (list!=null) {
        		list.clear();
			}
        	String name;
        	for (SeekBean sourceBean : list2) { // 遍历好友集合
        		name = sourceBean.getFname();
                // 名字包含搜索内容，或名字拼音以搜索内容开头
                if(name.indexOf(filterStr.toString())!=-1 || characterParser.getSelling(name).startsWith(filterStr.toString())){   
                	list.add(sourceBean);
                	state = false;
                	adapter2= new FriendSeekAdapter(context, list);
                	listView.setAdapter(adapter2);
                }else{ 
                	search_ll.setVisibility(View.VISIBLE);
                }           
			}
        }
	}
	
	/**
	 * Holds the practice-time text of the row being parsed; each row overwrites it before its bean
	 * is filled.
	 */
	String startPractice = "";
	/**
	 * data == 1 replaces the list (new query or page 1) and keeps url in filter for refresh and
	 * load more; any other value appends (load more).
	 */
	private void initdata(String url, final int data) {
		MyApp.log("url:" + url);
		// Only replacing loads reset the page and remember the URL, so filter keeps the page-1
		// form that onLoadingMore rewrites.
		if (data == 1) { page = 1; filter = url; }
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
				listView.hideHeaderView();
				listView.hideFooterView();
				// Undoes the increment made in onLoadingMore, so the next load-more asks for the
				// same page again.
				if (data == 2) page--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The list is cleared only after a successful response, so a failed refresh keeps
				// the old rows.
				if (list!=null&&data==1) {
					list.clear();
				}
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.getJSONArray("userList");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						int userId ;
						String headImage,userName,city,realName,professionName,timeago1;
						JSONObject obj = array.getJSONObject(i);
						userId = obj.getInt("userId");
						headImage = obj.getString("headImage");
						userName = obj.getString("userName");
						city = obj.getString("city");
						timeago1 = obj.getString("startPractice");
						// getString gives the text "null" for a JSON null, which becomes "0年";
						// otherwise the date string is turned into a timestamp string, parsed as a
						// long and passed to DateUtils.ago.
						if (timeago1.equals("null")) {
							startPractice="0年";
						}else{
							String time1 = DateUtils.date2TimeStamp(timeago1,"yyyy-MM-dd HH:mm:ss");
							startPractice = DateUtils.ago(Long.parseLong(time1));
						}
						realName = obj.getString("realName");
						professionName = obj.getString("professionName");
						SeekBean bean=new SeekBean();
						bean.setHeadImage(headImage);
						bean.setRealName(realName);
						bean.setUserName(userName);
						bean.setCity(city);
						bean.setStartPractice(startPractice);
						bean.setProfessionName(professionName);
						bean.setUserID(userId);
						// Linear scan of list2 for each row: a user is a friend when any friend's
						// fuserId equals userId. While list2 is null, every row is marked as not a
						// friend.
						boolean isfriend = false;
						if (list2 != null) {
							for (SeekBean friend : list2) {
								if (friend.getFuserId() == userId) {
									isfriend = true;
								}
							}
						}
						if (isfriend) {
							bean.setIsfriend(true);// 判断是否为好友，并为bean 添加属性
						}else{
							bean.setIsfriend(false);
						}
						list.add(bean);
					}
					// Set after parsing, so a row tap opens the home page again.
					state = true;
					// A new SeekAdapter is built after every page; since load-more appends, it
					// covers all rows loaded so far.
					adapter=new SeekAdapter(context, list);
					listView.setAdapter(adapter);
					// Both indicators are hidden whether the load came from a pull, a load-more or
					// a plain query.
					listView.hideHeaderView();
					listView.hideFooterView();
				} catch (JSONException e) {
					MyApp.log("解析有误搜索 ");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ll_seek_city) {
			// Provinces are read from the local database on every tap, but showPopMenu passes them
			// on only when it first creates the menu.
			provinceList = dBhelper.getProvince();
			showPopMenu();
		}else if (v.getId()==R.id.ll_seek_major) {
			Intent intent=new Intent();
			intent.setClass(context, MajorActivity.class);
			intent.putExtra("logo", "info");
			// Request code 4 is handled in onActivityResult.
			startActivityForResult(intent, 4);
		}else if(v.getId()==R.id.ll_seek_capacity) {
			showPopupWindow(v);
		}else if(v.getId()==R.id.btn_seek_cancle){
			finish();
		}else if (v.getId()==R.id.search_ll) {
			search_ll.setVisibility(View.GONE);
			rl_seek_top.setVisibility(View.VISIBLE);
			// The typed text is URL-encoded once and sent as both realName and professionName.
			String edttext1 = Uri.encode(search_friends_text.getText().toString());
			String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&realName="+edttext1+"&professionName="+edttext1+"&pageIndex=1&pageSize=10";
			initdata(url,1);
		}
	}		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The chosen profession is combined with citytxt from the last city broadcast;
					// province stays empty.
					major2 = data.getStringExtra("Name");
					majorid = data.getStringExtra("majorID");
					major.setText(major2);
					String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&province="+"&city="+citytxt
							+"&professionName="+major2+"&pageIndex="+1+"&pageSize="+10;
					initdata(url,1);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示popWindow
	 */
	private void showPopMenu() {
		// The first call creates and shows the menu; later calls toggle it, dismissing it when
		// showing and showing it again otherwise.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(SeekActivity.this, provinceList,city);
			// 设置背景
			cascadingMenuPopWindow.setBackgroundDrawable(null);
			cascadingMenuPopWindow.showAsDropDown(rl_seek_top, 5, 0);
		} else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(rl_seek_top, 5, 0);
		}
	}
	
	/** 
     * PopupWindow设置 
     * @param v 
     */  
    @SuppressWarnings("deprecation")
	private void showPopupWindow(View v) {  
        // 加载popupWindow的布局文件  
        final View contentView = LayoutInflater.from(context).inflate(  
                R.layout.item_pop_intelligent, null);  
        final TextView  practice_age,my_closest;
        practice_age = (TextView) contentView.findViewById(R.id.txt_practice_age);
        my_closest = (TextView) contentView.findViewById(R.id.txt_my_closest);
      
        // true makes the window focusable; a new window and layout are built on every call.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,  
                LayoutParams.WRAP_CONTENT, true);  
        practice_age.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capacity.setText(practice_age.getText().toString());
				popupWindow.dismiss();
				// While the city label still reads "城市", content1 is cleared so the city parameter
				// goes out empty.
				if (city.getText().toString().equals("城市")) {
					content1="";
				}
				// Only city and profession vary here; the startPracticeNonSql value is fixed.
				String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&province="+"&city="+content1
						+"&professionName="+major2+"&startPracticeNonSql=1958-08-26"+"&pageIndex="+1+"&pageSize="+10;
				initdata(url,1);
			}
		});
        my_closest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capacity.setText(my_closest.getText().toString());
				popupWindow.dismiss();
				if (city.getText().toString().equals("城市")) {
					content1="";
				}
				// Same query as the practice-age option, with a fixed distance parameter instead
				// of startPracticeNonSql.
				String url = MyHttp.uri.seacherUser+"?userId="+MyApp.userData.userId+"&province="+"&city="+content1
						+"&professionName="+major2+"&distance=26"+"&pageIndex="+1+"&pageSize="+10;
				initdata(url,1);
			}
		});
        // 设置PopupWindow是否能响应点击事件  
        popupWindow.setTouchable(true);  
        popupWindow.setTouchInterceptor(new View.OnTouchListener() { 
            @Override
            public boolean onTouch(View v, MotionEvent event) { 
                // Returning false lets every touch reach the window's normal handling.
                return false;
            } 
        }); 
        // 设置PopupWindow的背景  
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gray1));  
        // 设置PopupWindow显示的位置，参照物是v  
        popupWindow.showAsDropDown(v); 
    }  
}
