/*
 * Shows one forum post and its comments, loaded by the article id passed in the intent, and lets
 * the user comment, reply to a comment, bookmark, like and share it. initdata sends a GET whose
 * callback fills the shared map and list fields and posts to mHandler, which copies them onto the
 * views and hands the list to the adapter. Commenting, replying, sharing and opening a profile
 * check MyApp.userData and, for non-lawyers, show dialog1 instead; a successful comment calls
 * initdata again to redraw the page. Star and like flip local flags and icons at once and send
 * POSTs whose replies are not read. Sharing first fetches share data, then opens a
 * SharePopupWindow whose ShareSDK callbacks come back through UIHandler to handleMessage.
 */
package com.sellerex.activity.lawyercircle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.bean.ContentBean;
import com.sellerex.bean.ShareBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.share.ShareModel;
import com.sellerex.third.share.SharePopupWindow;
import com.sellerex.util.DateUtils;
import com.sellerex.util.ListViewForScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情界面
 */
public class PostDetailsActivity extends Activity implements OnClickListener, PlatformActionListener, Callback, OnTouchListener {
    /**
     * Taken from the intent extra "Id" (0 when absent) and sent as articleId in every request this
     * screen makes.
     */
    private int articleid;
    private LinearLayout tiezhi_comment;
    TextView txt_tiezhi_infortitle, txt_tiezhi_name, txt_tiezhi_time, txt_tiezhi_frome, txt_tiezhi_content, txt_tiezhi_allcomment, txt_article_tiezhi_likenum;
    EditText et_comment;
    ImageView img_tiezhi_back, btn_tiezhi_share,iv_tiezhi_star,iv_tiezhi_thumbs;
    LinearLayout ll_all,ll_regional_review;
    Button btn_comment_send, txt_post_certification;
    ImageView iv_tiezhi_img;
    private ListViewForScrollView listView = null;// 评论列表
    PostDetailsAdapter mAdapter;
    private boolean isReply = false;// 判断是否进行回复操作
    Context mContext;
    /**
     * Comments parsed by initdata; a new list replaces this one on each load and is passed to the
     * adapter by mHandler.
     */
    List<ContentBean> list;
    /**
     * Post fields keyed by their JSON names, plus commentNum as a String; likeNum and userId are
     * stored as Integer. It is null until the first load succeeds, which is why several click
     * paths test it.
     */
    HashMap<Object, Object> map;
    private LinearLayout ll_post_image;// 显示帖子的图片
    private SharePopupWindow share;
    private String name;// 回复人名字
    /**
     * userId of the comment being answered; sent as respondent only while isReply is true.
     */
    private int respondentid;// 回复人id
    /**
     * Both flags start from intent extras, are flipped on each tap, and pick the icon and the
     * state value sent to the server.
     */
    Boolean star=false;
    Boolean like=false;
    /**
     * After a load it holds the content of the last comment parsed.
     */
    String commentContent1 = "";

    // 将帖子详情数据显示到界面上
    Handler mHandler = new Handler() {
        // The message itself is ignored; each message redraws the whole post from map and list, so
        // it must run on the main thread where the views live.
        @Override
        public void handleMessage(Message msg) {
            txt_tiezhi_infortitle.setText("" + map.get("articleTitle"));
            BitmapUtils bmp = new BitmapUtils(mContext);
            bmp.configDefaultLoadingImage(R.drawable.default_headimage);
            bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
            // headImage is used as a full URL, while the article image names below get
            // MyHttp.uri.image prepended.
            bmp.display(iv_tiezhi_img, "" + map.get("headImage"));
            txt_tiezhi_name.setText("" + map.get("realName"));
            txt_tiezhi_time.setText("" + map.get("createTime"));
            // org.json's getString turns a JSON null into the text "null", so that case shows an
            // empty source instead.
            if (map.get("articleResource").equals("null")) {
                txt_tiezhi_frome.setText("");
            } else {
                txt_tiezhi_frome.setText("" + map.get("articleResource"));
            }
            txt_tiezhi_content.setText("" + map.get("articleContent"));
            txt_post_certification.setVisibility(View.GONE);
            // commentNum is put into map after the message is sent, so this line depends on the
            // message being handled after the load callback has finished.
            txt_tiezhi_allcomment.setText("全部评论（" + map.get("commentNum") + "）");
            txt_article_tiezhi_likenum.setText("" + map.get("likeNum"));
            mAdapter.update(list);
            // Clearing first keeps a reload after posting a comment from appending the images a
            // second time.
            ll_post_image.removeAllViews();
            String articleImage = "" + map.get("articleImage");
            // Both an empty string and the text "null" mean the post has no images.
            if (!articleImage.equals("") && !articleImage.equals("null")) {
                BitmapUtils bmp1 = new BitmapUtils(mContext);
                bmp1.configDefaultLoadingImage(R.drawable.moren);
                bmp1.configDefaultLoadFailedImage(R.drawable.moren);
                // articleImage is a comma-separated list of names, one ImageView per name.
                String[] imageNames = articleImage.split(",");
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                for (int i = 0; i < imageNames.length; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.drawable.moren);
                    // Each image is screen width minus 4 wide at a 16:9 height; on a
                    // 1080-pixel-wide screen that is 1076 by 605 (1076 * 9 / 16 = 605.25,
                    // truncated).
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - 4, (width - 4) * 9 / 16);
                    lp.setMargins(10, 10, 10, 10);
                    imageView.setLayoutParams(lp);
                    bmp1.display(imageView, MyHttp.uri.image + imageNames[i]);
                    ll_post_image.addView(imageView);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        mContext = this;
        initView();
        initdata();
    }
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		ll_regional_review.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
    /**
     * Reads the intent extras before anything else so the star and thumb icons show the states
     * passed in, then binds views and listeners.
     */
    private void initView() {
    	iv_tiezhi_star = (ImageView) findViewById(R.id.iv_tiezhi_star);
    	iv_tiezhi_thumbs = (ImageView) findViewById(R.id.iv_tiezhi_thumbs);
        Intent intent=getIntent();
        articleid=intent.getIntExtra("Id", 0);
        star=intent.getBooleanExtra("star",false);
        like=intent.getBooleanExtra("like",false);
        if (star) {
        	iv_tiezhi_star.setImageResource(R.drawable.tiezi_star_blue);
		}else {
			iv_tiezhi_star.setImageResource(R.drawable.tiezi_star_white);
		}
        if(like){
        	iv_tiezhi_thumbs.setImageResource(R.drawable.tizi_thumbs_blue);
        }else {
        	iv_tiezhi_thumbs.setImageResource(R.drawable.tizi_thumbs_white);
		}
        iv_tiezhi_img = (ImageView) findViewById(R.id.iv_tiezhi_img);
        txt_tiezhi_infortitle = (TextView) findViewById(R.id.txt_tiezhi_infortitle);
        txt_tiezhi_name = (TextView) findViewById(R.id.txt_tiezhi_name);
        txt_tiezhi_time = (TextView) findViewById(R.id.txt_tiezhi_time);
        txt_tiezhi_frome = (TextView) findViewById(R.id.txt_tiezhi_frome);
        txt_tiezhi_content = (TextView) findViewById(R.id.txt_tiezhi_content);
        txt_tiezhi_allcomment = (TextView) findViewById(R.id.txt_tiezhi_allcomment);
        txt_article_tiezhi_likenum = (TextView) findViewById(R.id.txt_article_tiezhi_likenum);
        ll_regional_review = (LinearLayout) findViewById(R.id.ll_regional_review);
        tiezhi_comment = (LinearLayout) findViewById(R.id.ll_tiezhi_comment);
        
        et_comment = (EditText) findViewById(R.id.et_comment);
        listView = (ListViewForScrollView) findViewById(R.id.lv_post_details);
        img_tiezhi_back = (ImageView) findViewById(R.id.img_tiezhi_back);
        btn_tiezhi_share = (ImageView) findViewById(R.id.btn_tiezhi_share);
        btn_comment_send = (Button) findViewById(R.id.btn_comment_send);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_post_image = (LinearLayout) findViewById(R.id.ll_post_image);
        txt_post_certification = (Button) findViewById(R.id.txt_post_certification);

        img_tiezhi_back.setOnClickListener(this);
        btn_tiezhi_share.setOnClickListener(this);
        ll_regional_review.setOnClickListener(this);
        ll_regional_review.setOnTouchListener(this);
        tiezhi_comment.setOnClickListener(this);
        btn_comment_send.setOnClickListener(this);
        ll_all.setOnTouchListener(this);
        txt_post_certification.setOnClickListener(this);
        listView.setOnTouchListener(this);
        // The adapter starts with no list, so getCount returns 0 until mHandler calls update.
        mAdapter = new PostDetailsAdapter();
        listView.setAdapter(mAdapter);
        iv_tiezhi_star.setOnClickListener(this);
        iv_tiezhi_thumbs.setOnClickListener(this);
        // Tapping the author's avatar opens that user's home page, for lawyers only.
        iv_tiezhi_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//判断当前用户是否是律师
						if(!MyApp.userData.isLawyer){
							//判断用户是否认证，未认证跳转到认证界面，认证中弹出认证中的dialog
							if(MyApp.userData.isVerification){
								dialog1(1);//不是律师，认证中，不能进行此操作
							}else{
								dialog1(0);//不是律师，未认证，不能进行此操作
							}
						}else if (map != null) {
							Intent intent=new Intent();
							intent.setClass(mContext, HomePagerActivity.class);
							// userId was stored as an Integer, and the round trip through
							// String.valueOf turns it back into an int. Until the details are
							// loaded, the tap does nothing.
							intent.putExtra("userId", Integer.parseInt(String.valueOf(map.get("userId"))));
							startActivity(intent);
						}
						
					}
				});
    }

    // 帖子详情界面，帖子详情数据来源
    private void initdata() {
    	// Ten-second timeout; a one-second cache expiry keeps the reload after posting a comment
    	// from being answered with the earlier cached GET.
    	HttpUtils http = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(1000 * 1);// 改变http缓存的时间
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.articleInfo+"?articleId="+articleid, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only a toast is shown; map and list keep their previous values, which
				// are null before the first success.
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject json=new JSONObject(result);
					// New objects are assigned to the fields because mHandler reads the fields,
					// not locals.
					list=new ArrayList<ContentBean>();
					map = new HashMap<Object, Object>();
					JSONArray listArticle=json.getJSONArray("listArticle");
					// Only the first entry of listArticle is read.
					JSONObject objarticle=listArticle.optJSONObject(0);
					String articleTitle=objarticle.getString("articleTitle");
					String articleImage=objarticle.getString("articleImage");
					String headImage=objarticle.getString("headImage");
					String realName=objarticle.getString("realName");
					String timeago=objarticle.getString("createTime");
					// The server's "yyyy-MM-dd HH:mm:ss" text is turned into a timestamp and then
					// formatted by DateUtils.convertTimeToFormat; only the formatted text is kept.
					String createTime=DateUtils.convertTimeToFormat(Long.parseLong(DateUtils.date2TimeStamp(timeago, "yyyy-MM-dd HH:mm:ss")));
					String articleResource=objarticle.getString("articleResource");
					String articleContent=objarticle.getString("articleContent");
					int likeNum=objarticle.getInt("likeNum");
					int userId=objarticle.getInt("userId");
					map.put("articleTitle",articleTitle);
					map.put("headImage",headImage);
					map.put("realName",realName);
					map.put("createTime",createTime);
					map.put("articleResource",articleResource);
					map.put("articleContent",articleContent);
					map.put("likeNum",likeNum);
					map.put("userId",userId);
					map.put("articleImage",articleImage);
					// The handler reads list and commentNum, which are filled further down in this
					// same callback, so the redraw relies on the message being handled after this
					// callback returns.
					mHandler.sendEmptyMessage(0);
					JSONArray listComment=json.getJSONArray("listComment");
					String headimage;
					String realName1;
					String timeago1;
					String createTime1;
					String city;
					String respondentName;
					int respondent;
					int length=listComment.length();
					// The comment count shown in the header is the number of comments in this
					// response, stored as text.
					map.put("commentNum",String.valueOf(length));
					for(int i=0;i<length;i++){
						JSONObject objcomment=listComment.optJSONObject(i);
						headimage=objcomment.getString("headImage");
						realName1=objcomment.getString("realName");
						timeago1=objcomment.getString("createTime");
						createTime1=DateUtils.convertTimeToFormat(Long.parseLong(DateUtils.date2TimeStamp(timeago1, "yyyy-MM-dd HH:mm:ss")));
						city=objcomment.getString("city");
						commentContent1=objcomment.getString("commentContent");
						respondentName=objcomment.getString("respondentName");
						// The comment author's userId goes into the bean's respondent field; the
						// adapter uses it for the avatar tap and as the reply target.
						respondent=objcomment.getInt("userId");
						
						ContentBean bean=new ContentBean();
						bean.setHeadImage(headimage);
						bean.setRealName(realName1);
						bean.setTime(createTime1);//格式化后的时间
						bean.setCity(city);
						bean.setCommentContent(commentContent1);
						bean.setRespondent(respondent);
						bean.setRespondentName(respondentName);
						
						list.add(bean);
					}
				} catch (JSONException e) {
					// A parse error is only logged; anything already put into map or list stays.
					e.printStackTrace();
				}
			}
		});
	}
    
    // 对帖子评论处理
    private void reply() {
    	// Shows the comment bar, focuses the input and toggles the soft keyboard, which opens it
    	// when it is hidden.
    	ll_regional_review.setVisibility(View.VISIBLE);
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();   
		et_comment.requestFocusFromTouch(); 
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
    @Override
	public void onClick(View v) {
    	if(v.getId()==R.id.img_tiezhi_back){
    		finish();
    	}else if(v.getId()==R.id.btn_tiezhi_share){
    		//判断当前用户是否是律师
			if(!MyApp.userData.isLawyer){
				//判断用户是否认证，未认证跳转到认证界面，认证中弹出认证中的dialog
				if(MyApp.userData.isVerification){
					dialog1(1);//不是律师，认证中，不能进行此操作
				}else{
					dialog1(0);//不是律师，未认证，不能进行此操作
				}
			}else {
				// For articleid 42 this gives "?shareType=2&articleId=42&type=android", appended
				// to MyHttp.uri.share.
				String pm1 = "?shareType=" + 2 + "&articleId=" +articleid+"&type="+"android";
	    		share(pm1);
			}
    	}else if(v.getId()==R.id.ll_tiezhi_comment){
			//判断当前用户是否是律师
			if(!MyApp.userData.isLawyer){
				//判断用户是否认证，未认证跳转到认证界面，认证中弹出认证中的dialog
				if(MyApp.userData.isVerification){
					dialog1(1);//不是律师，认证中，不能进行回帖操作
				}else{
					dialog1(0);//不是律师，未认证，不能进行回帖操作
				}
			}else {
				// Clears isReply and the hint so the next send posts a comment on the post itself
				// rather than a reply.
				isReply = false;
				et_comment.setHint("");
				reply();
			}
		}else if(v.getId()==R.id.btn_comment_send && map != null){
			// The bar and keyboard are hidden before the request, so the page is visible while the
			// comment is sent. Until the details are loaded, the tap does nothing.
			ll_regional_review.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    		postReply();
    	}else if(v.getId()==R.id.iv_tiezhi_star){
    		// When starred, a tap shows the white icon and sends collecionState=1; when not, the
    		// blue icon and collecionState=0. The flag changes without waiting for the server.
    		if (star) {
    			iv_tiezhi_star.setImageResource(R.drawable.tiezi_star_white);
    			collect("&collecionState="+1);
    			star=false;
    		}else {
    			iv_tiezhi_star.setImageResource(R.drawable.tiezi_star_blue);
    			collect("&collecionState="+0);
    			star=true;
    		}
		}else if(v.getId()==R.id.iv_tiezhi_thumbs && map != null){
			// likeNum was stored as an Integer when the post loaded; until the details have
			// arrived, the tap does nothing. With 5 likes and like false, a tap sends likeState 0
			// and shows 6. A second tap sends 1 and shows 5 again.
			int num=(Integer) map.get("likeNum");
			if (like) {
				iv_tiezhi_thumbs.setImageResource(R.drawable.tizi_thumbs_white);
				thumbs("&likeState="+1);
				num--;
    			map.put("likeNum", num);
				like=false;
    			txt_article_tiezhi_likenum.setText(String.valueOf(num));
			}else {
				iv_tiezhi_thumbs.setImageResource(R.drawable.tizi_thumbs_blue);
				thumbs("&likeState="+0);
				num++;
    			map.put("likeNum", num);
				like=true;
    			txt_article_tiezhi_likenum.setText(String.valueOf(num));
			}
			
		}
    }
    
    /**
     * Filled by share() from the server's reply and read by sharePopupWindow.
     */
    ShareBean bean = new ShareBean();
    
    /**
     * Fetches title, url, headImage and content for the share, stores them in bean and only then
     * opens the popup; a failed request shows nothing.
     */
    public void share(String parameter) {
        String url = MyHttp.uri.share + parameter;
        MyApp.log("分享url: " + url);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyApp.log("分享返回结果: " + responseInfo.result);
                        String result = responseInfo.result;
        				try {
        					JSONObject json=new JSONObject(result);
        					String title=json.getString("title");
        					// This url is the one from the response and is what gets shared; it
        					// hides the request url built above.
        					String url=json.getString("url");
        					String headImage=json.getString("headImage");
        					String content=json.getString("content");
        					
        					bean.setComment(content);
        					bean.setHeadImage(headImage);
        					bean.setTitle(title);
        					bean.setUrl(url);
        					sharePopupWindow();
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });
    }
    /**
     * Builds a new popup on each share, anchors it to the bottom of the window via the star icon,
     * and dims the activity to 0.6 until the dismiss listener restores it.
     */
    public void sharePopupWindow() {
		// 实例化SharePopupWindow
    	share = new SharePopupWindow(this);
		// 设置分享结果的回调
    	share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(bean.getHeadImage());
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());
		share.initShareParams(model);
		share.showShareWindow();
		// 显示窗口 设置layout在PopupWindow中显示的位置
		share.showAtLocation(findViewById(R.id.iv_tiezhi_star),Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.6f);
		share.setOnDismissListener(new poponDismissListener());
		share.setTitle("分享文章的方式");
	}
	/**
	 * Restores full window opacity whenever the share popup closes, however it is closed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
	   @Override
		public void onDismiss() {
		   backgroundAlpha(1f);
	    }
	}
	/**
	 * Sets the activity window's alpha; 1f is fully opaque, 0.6f dims it behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
   		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
   		lp.alpha = bgAlpha;
   		this.getWindow().setAttributes(lp);
    }
 @Override
 public void onResume() {
     super.onResume();
     if (share != null) {
   	  share.dismiss();
     }
 }
 @Override
 public void onDestroy() {
     // Releases ShareSDK when this screen is destroyed.
     super.onDestroy();
     ShareSDK.stopSDK(this);
 }

 @Override
 public boolean handleMessage(Message msg) {
     if (msg.what == 1) {
         Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
     }
     if (share != null) {
         share.dismiss();
     }
     return false;
 }
 @Override
 public void onCancel(Platform platform, int action) {
     // what 0 means the popup is just closed, with no toast.
     Message msg = new Message();
     msg.what = 0;
     UIHandler.sendMessage(msg, this);
 }
 @Override
 public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
     // what is left at 0, so completion is handled like a cancel; arg1, arg2 and obj are not read
     // by handleMessage.
     Message msg = new Message();
     msg.arg1 = 1;
     msg.arg2 = action;
     msg.obj = plat;
     UIHandler.sendMessage(msg, this);
 }
 @Override
 public void onError(Platform platform, int action, Throwable throwable) {
     // what 1 makes handleMessage show the share-failed toast.
     Message msg = new Message();
     msg.what = 1;
     UIHandler.sendMessage(msg, this);
 }
 
 /**
  * Sends the bookmark state as a POST with articleId, the current userId and the given suffix; the
  * reply is not read.
  */
 private void collect(String collext){
 	HttpUtils http = new HttpUtils();
     http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.save+"?articleId="+articleid+"&userId="+MyApp.userData.userId+collext,
             new RequestCallBack<String>() {

     				@Override
                     public void onSuccess(ResponseInfo<String> responseInfo) {
                         String result = responseInfo.result;
                     }
                     
                     @Override
                     public void onFailure(HttpException error, String msg) {
                     }

             });
   }
 
 /**
  * Same as collect but against MyHttp.uri.like with a likeState suffix.
  */
 private void thumbs(String thumbs){
 	HttpUtils http = new HttpUtils();
     http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.like+"?articleId="+articleid+"&userId="+MyApp.userData.userId+thumbs,
             new RequestCallBack<String>() {

     				@Override
                     public void onSuccess(ResponseInfo<String> responseInfo) {
                         String result = responseInfo.result;
                     }
                     
                     @Override
                     public void onFailure(HttpException error, String msg) {
                     }

             });
   }

    // 对评论内容进行URL编码，避免特殊字符改变请求参数
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 帖子回复
    private void postReply() {
        // isReply is set only by a comment's reply button. It adds the respondent parameter and is
        // cleared by the post's comment box, or as soon as the request is sent, whatever the result.
        if (isReply){
        	String comment=encodeParam(et_comment.getText().toString());
        	HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.reply+
            		"?articleId="+articleid+"&userId="+map.get("userId")+"&commentContent="+comment+"&observer="+MyApp.userData.userId+"&respondent="+respondentid,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
           					JSONObject json=new JSONObject(result);
           					if(json.getString("result").equals("1")){
           						et_comment.setText("");
           						initdata();
           					}else{
           						Toast.makeText(mContext, "由于网络原因，回复失败！", Toast.LENGTH_SHORT).show();
           					}
           				} catch (JSONException e) {
           					e.printStackTrace();
           				}
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
                        }

                });
            isReply = false;
        }else {
        	String comment=encodeParam(et_comment.getText().toString());
        	HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.reply+
            		"?articleId="+articleid+"&userId="+map.get("userId")+"&commentContent="+comment+"&observer="+MyApp.userData.userId,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
           					JSONObject json=new JSONObject(result);
           					if(json.getString("result").equals("1")){
           						et_comment.setText("");
           						initdata();
           					}else{
           						Toast.makeText(mContext, "由于网络原因，评论失败！", Toast.LENGTH_SHORT).show();
           					}
           				} catch (JSONException e) {
           					e.printStackTrace();
           				}
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
                        }

                });
        }
    }

    /**
     * 帖子详情评论界面的数据适配器
     */
    class PostDetailsAdapter extends BaseAdapter implements ListAdapter {

    	/**
    	 * The adapter's own reference, separate from the activity's list; null until update is
    	 * called.
    	 */
    	List<ContentBean> list;
		/**
		 * Keeps the given list itself, without copying, and redraws the rows.
		 */
		public void update(List<ContentBean> comments) {
                list = comments;
                notifyDataSetChanged();
        }
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a Zujian stored as the view tag, so findViewById runs only when
         * a row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
        	final Zujian zujian;
			if (convertView == null) {
				zujian = new Zujian();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tiezhi_comment, null);
				zujian.img=(ImageView) convertView.findViewById(R.id.iv_content_headimg);
				zujian.name=(TextView) convertView.findViewById(R.id.txt_content_name);
				zujian.time=(TextView) convertView.findViewById(R.id.txt_content_time);
				zujian.city=(TextView) convertView.findViewById(R.id.txt_content_city);
				zujian.content=(TextView) convertView.findViewById(R.id.txt_content_content);
				zujian.reply=(Button) convertView.findViewById(R.id.txt_content_reply);
				convertView.setTag(zujian);
			} else {
				zujian = (Zujian) convertView.getTag();
			}
			ContentBean bean=list.get(position);
			if(bean!=null){
				BitmapUtils bmp = new BitmapUtils(mContext);
				bmp.configDefaultLoadingImage(R.drawable.default_headimage);
				bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
				bmp.display(zujian.img, bean.getHeadImage());
				zujian.name.setText(bean.getRealName());
				zujian.time.setText(bean.getTime());
				zujian.city.setText(bean.getCity());
				// A reply is shown as "回复@name" followed by the content, with "@name" in blue;
				// otherwise the content alone.
				if (!bean.getRespondentName().equals("null")&&!bean.getRespondentName().equals(null)) {
					int length=bean.getRespondentName().length();
					SpannableStringBuilder builder = new SpannableStringBuilder("回复@"+bean.getRespondentName()+bean.getCommentContent());
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
					// With respondentName "Li" (length 2), the text is 回, 复, @, L, i, ...; the
					// span runs from index 2 to 5, covering "@Li".
					builder.setSpan(blueSpan, 2, length+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					zujian.content.setText(builder);
				}else {
					zujian.content.setText(bean.getCommentContent());
				}
			}
			// Listeners are set on every bind, not only on inflate, so a recycled row acts on its
			// current position.
			zujian.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//判断当前用户是否是律师
						if(!MyApp.userData.isLawyer){
							//判断用户是否认证，未认证跳转到认证界面，认证中弹出认证中的dialog
							if(MyApp.userData.isVerification){
								dialog1(1);//不是律师，认证中，不能进行此操作
							}else{
								dialog1(0);//不是律师，未认证，不能进行此操作
							}
						}else {
							Intent intent=new Intent();
							intent.setClass(mContext, HomePagerActivity.class);
							// Opens the home page of the comment's author, whose id is kept in the
							// respondent field.
							intent.putExtra("userId", list.get(position).getRespondent());
							startActivity(intent);
						}
						
					}
				});
			zujian.reply.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//判断当前用户是否是律师
						if(!MyApp.userData.isLawyer){
							//判断用户是否认证，未认证跳转到认证界面，认证中弹出认证中的dialog
							if(MyApp.userData.isVerification){
								dialog1(1);//不是律师，认证中，不能进行回帖操作
							}else{
								dialog1(0);//不是律师，未认证，不能进行回帖操作
							}
						}else {
							// Records the comment author as the reply target and sets isReply, so
							// the next send adds the respondent parameter.
							respondentid = list.get(position).getRespondent();
							name=list.get(position).getRealName();
							isReply=true;
	                        et_comment.setHint("回复@"+list.get(position).getRealName());
	                        reply();
						}
					}
				});
            return convertView;
        }
    	/**
    	 * Holds one row's views so getView can fill a recycled row without looking them up again.
    	 */
    	public final class Zujian {
            public ImageView img;
            public TextView name;
            public TextView time;
            public TextView city;
            public TextView content;
            public Button reply;
    	}	
    }
    
    //提醒用户去认证或者等待认证的对话框
    private void dialog1(final int logo) {  
		//创建一个OnClickListener的点击事件  
		DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener() {  
		           //点击按钮执行的动作  
		       @Override  
		       public void onClick(DialogInterface dialog, int which) {  
		           switch(which){  
		               case Dialog.BUTTON_POSITIVE:
		            	   if(logo==0){
							Intent intent=new Intent(mContext,CertificationActivity.class);
							startActivity(intent);
		            	   }
		                   break;  
		               default:  
		                   break;  
		           }  
		       }  
		 };  
		  
		//创建一个dialog  
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);    
		builder.setTitle("提示");  
		if(logo==0){
			builder.setMessage("律师认证以后才可以进行此操作！是否去认证？");
		}else{
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}
		
		builder.setPositiveButton("确认", dialogOnclicListener);  
		builder.setNegativeButton("取消", dialogOnclicListener);  
		
		builder.create().show();  
	}

}
