/*
 * Screen for composing and publishing a post in one of three modes, chosen from the header
 * dropdown built by initPopuptWindow2, which sets type, the header text, hints and which widgets
 * show. Types 1 and 3 cap the body at 180 characters through the text watcher; type 2 shows a
 * source field and a picture area fed by gallery or camera results in onActivityResult, which
 * append to paths and icon. Tapping release copies title and body into fields and screens digits,
 * then postdata builds a form map and hands it with paths and mHandler to UpImage. The timestamp
 * in time links the camera launch, its result and the saved copy, so showPopwindow has to run
 * before each camera result.
 */
package com.sellerex.activity.lawyercircle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.PopMenu;
import com.sellerex.util.UpImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布页
 */
public class ReleaseCaseActivity extends Activity implements OnClickListener {

	ImageView back, lv_release_sanjiao, top_sanjiao;
	ImageView circle_add_img, circle_release_img1, circle_release_img2,
			circle_release_img3;
	TextView txt_toprelease_titel, circle_add_num,txt_String_length;
	/**
	 * Option labels of the dropdown menus; each is reassigned from a freshly inflated layout
	 * whenever its popup is built, so they always point at the latest popup of that kind.
	 */
	TextView yinanqiuzhu, anlifenxiang, anli_qita, txt_topic_type, fabuanli,
			fabuhezuo, fabuwenzhang,txt_zhaopin,txt_anyuan,txt_qita,txt_wenzhang,txt_xinfa,txt_yanjiu;
	EditText edt_frome, edt_title, edt_main_content;
	Button btn_circle_release;
	RelativeLayout rl_add_img;
	Context mContext;
	private LinearLayout ll_frome;
	/**
	 * Most recently built dropdown; every build replaces it, and a touch on a popup's root view
	 * dismisses it and sets this field to null.
	 */
	private PopupWindow popupWindow;
	private PopMenu popMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_release_case);
		// Must be set before initView, which builds the progress dialog from this context.
		mContext = this;
		initView();
	}

	/**
	 * Binds the views, creates the path list and progress dialog, routes clicks to onClick and
	 * installs the body length watcher; onCreate calls it once, right after the layout is set.
	 */
	private void initView() {
		txt_String_length = (TextView) findViewById(R.id.txt_String_length);
		back = (ImageView) findViewById(R.id.img_toprelease_back);
		btn_circle_release = (Button) findViewById(R.id.btn_circle_release);
		lv_release_sanjiao = (ImageView) findViewById(R.id.lv_release_sanjiao);
		circle_add_img = (ImageView) findViewById(R.id.circle_add_img);
		circle_release_img1 = (ImageView) findViewById(R.id.circle_release_img1);
		circle_release_img2 = (ImageView) findViewById(R.id.circle_release_img2);
		circle_release_img3 = (ImageView) findViewById(R.id.circle_release_img3);
		circle_add_num = (TextView) findViewById(R.id.circle_add_num);
		edt_title = (EditText) findViewById(R.id.edt_title);
		edt_main_content = (EditText) findViewById(R.id.edt_main_content);
		edt_frome = (EditText) findViewById(R.id.edt_frome);
		rl_add_img = (RelativeLayout) findViewById(R.id.rl_add_img);
		txt_toprelease_titel = (TextView) findViewById(R.id.txt_toprelease_titel);
		top_sanjiao = (ImageView) findViewById(R.id.iv_release_top_sanjiao);
		txt_topic_type = (TextView) findViewById(R.id.txt_topic_type);
		ll_frome=(LinearLayout)findViewById(R.id.ll_frome);
		paths = new ArrayList<String>();
		// Progress dialog for posting: postdata opens it, and either the empty-source check or
		// mHandler closes it.
		dialog = MyApp.dialog(mContext);

		back.setOnClickListener(this);
		btn_circle_release.setOnClickListener(this);
		circle_add_img.setOnClickListener(this);
		lv_release_sanjiao.setOnClickListener(this);
		txt_toprelease_titel.setOnClickListener(this);
		top_sanjiao.setOnClickListener(this);
		txt_topic_type.setOnClickListener(this);
		list = new ArrayList<String>();
		appendlist = new ArrayList<String>();

		// Only types 1 and 3 are limited; in type 2 neither the cap nor the counter runs. Example:
		// pasting until the body has 200 characters shows dialogzs, cuts the text to its first 180
		// and moves a cursor at 200 back to 180; the setText call fires this watcher again with
		// 180 characters, which takes the else branch and shows 180/180.
		edt_main_content.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = edt_main_content.getText();
				int len = editable.length();
				if (type==1||type==3) {
					if(len > 180)
					{
						dialogzs();
						// The cursor position is read before setText replaces the text, so it can
						// be restored afterwards.
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						//截取新字符串 
						String newStr = str.substring(0,180);
						// Truncation keeps the first 180 characters and drops everything after
						// them, wherever the new text was typed.
						edt_main_content.setText(newStr);
						editable = edt_main_content.getText();
						//新字符串的长度 
						int newLen = editable.length();
						//旧光标位置超过字符串长度 
						if(selEndIndex > newLen) 
						{
							selEndIndex = editable.length();
						}
						//设置新光标所在的位置 
						Selection.setSelection(editable, selEndIndex);
						
					}
					
					else  {
						
						// The counter uses the new text passed in; a body of 42 characters shows
						// 42/180.
						String str = s.toString();
						int length = str.length();
						txt_String_length.setText(length + "/" + 180);
					}
				}
				
		       
				
			}
		
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: with both fields empty the screen closes, otherwise dialog asks
		// before leaving. Returning true stops the default back handling from also finishing the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			String title = edt_title.getText().toString();
			String Comment = edt_main_content.getText().toString();

			if (title.equals("") && Comment.equals("")) {
				finish();
			} else {
				dialog();
			}
			return true;
		}
		// Other keys and key-up events keep the default behaviour.
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		// The top back arrow follows the same rule as the back key.
		if (v.getId() == R.id.img_toprelease_back) {
			String title = edt_title.getText().toString();
			String Comment = edt_main_content.getText().toString();

			if (title.equals("") && Comment.equals("")) {
				finish();
			} else {
				dialog();
			}
		} else if (v.getId() == R.id.circle_add_img) {
			showPopwindow();
		} else if (v.getId() == R.id.btn_circle_release) {
			// Stored in fields, not locals, because postdata and the confirm button of dialog7
			// read them later.
			Comment = edt_main_content.getText().toString();
			title = edt_title.getText().toString();
			int flag=0;

			
			// Counts every digit anywhere in the body, not only consecutive runs. Example:
			// "ab12cd34567" gives 7, which is more than 6, so the body becomes "abcd" and dialog7
			// asks for confirmation before posting.
			for (int i = 0; i < Comment.length(); i++) {
                char c = Comment.charAt(i);
                if (c >= '0' && c <= '9') {
                    flag++;
                }
            }
			if (flag>6) {
				// The stripped body stays in Comment, so confirming in dialog7 posts the text
				// without its digits.
				Comment = Comment.replaceAll("\\d+","");
				dialog7();
			}else if (title.equals("null") || Comment.equals("null")||title.equals("")|| Comment.equals("")) {
				dialog4();
			}else {
				postdata();  
			}

			
		}else if (v.getId()==R.id.lv_release_sanjiao) {
			   // Each tap builds a new dropdown for the current type: 1 gives case categories, 2
			   // article categories, 3 cooperation categories.
			   if (type==1) {

				   initPopuptWindow();
			   }else if (type==2) {
				  
				   initPopuptWindow3();
			}else if (type==3) {
				   initPopuptWindow4();
			}
				   
			    // Shows whichever popup was built last, offset 250 px to the right of the arrow.
			    popupWindow.showAsDropDown(v,250, 0);

		}

		else if (v.getId()==R.id.iv_release_top_sanjiao) {
			// Header dropdown that switches between the three modes.
			initPopuptWindow2();
			popupWindow.showAsDropDown(v, -220, 20);	
			
		}
	}
	// 箭头
    protected void initPopuptWindow() {
  	  // Size is given in dp and converted to pixels with the screen density; at density 2.0 this
  	  // gives 230 by 260 px.
  	  int ppuWidth=115;
  	  int ppupHeight=130;
  	 DisplayMetrics metrics = new DisplayMetrics();
  	 getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	 float density = metrics.density;
  	 
  	//获取自定义布局文件的视图
  	View popupWindow_view = getLayoutInflater().inflate(R.layout.item_case_type,null, false);
  	
  	yinanqiuzhu= (TextView) popupWindow_view.findViewById(R.id.txt_yinanqiuzhu);
  	anlifenxiang= (TextView)  popupWindow_view.findViewById(R.id.txt_anlifenxiang);
  	anli_qita= (TextView)  popupWindow_view.findViewById(R.id.txt_anli_qita);
  	
  	//创建PopupWindow实例,最后两个参数分别是PopupWindow的宽度和高度
  	popupWindow = new PopupWindow(popupWindow_view, (int)(ppuWidth * density), (int)(ppupHeight * density), true);
  	//设置动画效果
  	popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
  	
  	// Each option copies its own label into the topic type field and closes the popup.
  	yinanqiuzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(yinanqiuzhu.getText().toString());
				popupWindow.dismiss();
			}
		});
  	anlifenxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(anlifenxiang.getText().toString());
				popupWindow.dismiss();
			}
		});
  	anli_qita.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(anli_qita.getText().toString());
				popupWindow.dismiss();
			}
		});
  	
  	//当点击屏幕时，使popWindow消失
  	popupWindow_view.setOnTouchListener(new OnTouchListener() {
  		
  		
  		@Override
  		public boolean onTouch(View v, MotionEvent ev) {
  			// A touch on the popup's root dismisses it and drops the reference; returning false
  			// leaves the event to the view's normal handling.
  			if((popupWindow != null) &&popupWindow.isShowing()) 
  			 {
  				 popupWindow.dismiss();
  				 popupWindow=null;
  			}
  			return false;
  		}
  	});

  }

  
//文章
  protected void initPopuptWindow3() {
	  // Built the same way as the case popup, but 140 dp tall and listing the article categories.
	  int ppuWidth=115;
	  int ppupHeight=140;
	 DisplayMetrics metrics = new DisplayMetrics();
	 getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 float density = metrics.density;
	 
	//获取自定义布局文件的视图
	View popupWindow_view3 = getLayoutInflater().inflate(R.layout.item_article_type,null, false);
	
	txt_wenzhang= (TextView) popupWindow_view3.findViewById(R.id.txt_wenzhang);
	txt_yanjiu= (TextView)  popupWindow_view3.findViewById(R.id.txt_yanjiu);
	txt_xinfa= (TextView)  popupWindow_view3.findViewById(R.id.txt_xinfa);
	
	//创建PopupWindow实例,最后两个参数分别是PopupWindow的宽度和高度
	popupWindow = new PopupWindow(popupWindow_view3, (int)(ppuWidth * density), (int)(ppupHeight * density), true);
	//设置动画效果
	popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	
	txt_wenzhang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(txt_wenzhang.getText().toString());
				popupWindow.dismiss();
			}
		});
	txt_yanjiu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(txt_yanjiu.getText().toString());
				popupWindow.dismiss();
			}
		});
	txt_xinfa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_topic_type.setText(txt_xinfa.getText().toString());
				popupWindow.dismiss();
			}
		});
	
	//当点击屏幕时，使popWindow消失
	popupWindow_view3.setOnTouchListener(new OnTouchListener() {
		
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if((popupWindow != null) &&popupWindow.isShowing()) 
			 {
				 popupWindow.dismiss();
				 popupWindow=null;
			}
			return false;
		}
	});
	

}
	//合作
	  protected void initPopuptWindow4() {
			
		  // Built the same way as the article popup, listing the cooperation categories.
		  int ppuWidth=115;
		  int ppupHeight=140;
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 float density = metrics.density;
		 
		//获取自定义布局文件的视图
		View popupWindow_view4 = getLayoutInflater().inflate(R.layout.item_collaboration_type,null, false);
		
		txt_anyuan= (TextView) popupWindow_view4.findViewById(R.id.txt_anyuan);
		txt_zhaopin= (TextView)  popupWindow_view4.findViewById(R.id.txt_zhaopin);
		txt_qita= (TextView)  popupWindow_view4.findViewById(R.id.txt_qita);
		
		//创建PopupWindow实例,最后两个参数分别是PopupWindow的宽度和高度
		popupWindow = new PopupWindow(popupWindow_view4, (int)(ppuWidth * density), (int)(ppupHeight * density), true);
		//设置动画效果
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		txt_anyuan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_topic_type.setText(txt_anyuan.getText().toString());
					popupWindow.dismiss();
				}
			});
		txt_zhaopin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_topic_type.setText(txt_zhaopin.getText().toString());
					popupWindow.dismiss();
				}
			});
		txt_qita.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_topic_type.setText(txt_qita.getText().toString());
					popupWindow.dismiss();
				}
			});
		
		//当点击屏幕时，使popWindow消失
		popupWindow_view4.setOnTouchListener(new OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if((popupWindow != null) &&popupWindow.isShowing()) 
				 {
					 popupWindow.dismiss();
					 popupWindow=null;
				}
				return false;
			}
		});
		
   }
    
      protected void initPopuptWindow2() {
	  // Uses 123 dp for the width, so at density 2.0 the popup is 246 by 280 px.
	  int ppuWidth=123;
	  int ppupHeight=140;
	 DisplayMetrics metrics = new DisplayMetrics();
	 getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 float density = metrics.density;
	 
	//获取自定义布局文件的视图
	View popupWindow_view2 = getLayoutInflater().inflate(R.layout.pomenu_release,null, false);
	
	fabuanli= (TextView) popupWindow_view2.findViewById(R.id.txt_fabuanli);
	fabuwenzhang= (TextView)  popupWindow_view2.findViewById(R.id.txt_fabuwenzhang);
	fabuhezuo= (TextView)  popupWindow_view2.findViewById(R.id.txt_fabuhezuo);
	
	//创建PopupWindow实例,最后两个参数分别是PopupWindow的宽度和高度
	popupWindow = new PopupWindow(popupWindow_view2, (int)(ppuWidth * density), (int)(ppupHeight * density), true);
	//设置动画效果
	popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	
	// Mode 1 hides pictures and source, shows the counter and a 180-character hint, and sets a
	// default topic type. setMaxLines caps visible lines only; the 180-character cap comes from
	// the body watcher when type is 1 or 3.
	fabuanli.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_toprelease_titel.setText(fabuanli.getText().toString());
				rl_add_img.setVisibility(View.GONE);
				popupWindow.dismiss();
				txt_topic_type.setText("求助");
				ll_frome.setVisibility(View.GONE);
				edt_main_content.setMaxLines(180);
				txt_String_length.setVisibility(View.VISIBLE);
				edt_main_content.setHint("正文，简明扼要180字内");
				// type is read by the body watcher and the dropdown arrow on their next call, so
				// text typed before the switch is not checked again until it changes.
				type=1;
			}
		});
	// Mode 2 shows the picture area and source field and hides the counter; maxLines keeps
	// whatever value an earlier mode set.
	fabuwenzhang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_toprelease_titel.setText(fabuwenzhang.getText().toString());
                rl_add_img.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
				txt_topic_type.setText("文章");
				ll_frome.setVisibility(View.VISIBLE);
				txt_String_length.setVisibility(View.GONE);
				edt_main_content.setHint("正文，不限字数");
				type=2;
			}
		});
	// Mode 3 mirrors mode 1 but uses its own header and default topic type, and sets type to 3.
	fabuhezuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_toprelease_titel.setText(fabuhezuo.getText().toString());
				rl_add_img.setVisibility(View.GONE);
				popupWindow.dismiss();
				txt_topic_type.setText("案源");
				ll_frome.setVisibility(View.GONE);
				edt_main_content.setMaxLines(180);
				txt_String_length.setVisibility(View.VISIBLE);
				edt_main_content.setHint("正文，简明扼要180字内");
				type=3;
			}
		});

	//当点击屏幕时，使popWindow消失
	popupWindow_view2.setOnTouchListener(new OnTouchListener() {
		
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if((popupWindow != null) &&popupWindow.isShowing()) 
			 {
				 popupWindow.dismiss();
				 popupWindow=null;
			}
			return false;
		}
	});
	

}

	private int type = 1;// 1为求助，2为文章，3为合作
	List<String> list;
	List<String> appendlist;
	StringBuilder str = new StringBuilder();

	private void postdata() {

		// The dialog is shown first; it is closed here only when the source is missing, otherwise
		// mHandler closes it.
		dialog.show();
		String topic_type = txt_topic_type.getText().toString();
		String frome = edt_frome.getText().toString();
		String themeType = "";
		String toprelease_titel = txt_toprelease_titel.getText().toString();
		// themeType follows the header text set by the mode popup; a header matching none of the
		// three leaves it as an empty string.
		if (toprelease_titel.equals("发布案例")) {
			themeType = "案例";
		}else if (toprelease_titel.equals("发布文章")) {
			themeType = "文章";
		}else if (toprelease_titel.equals("发布合作")) {
			themeType = "合作";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApp.userData.userId + "");
         
		// title and Comment are the copies taken in onClick, so Comment may already have had its
		// digits removed.
		map.put("articleTitle", title);
		map.put("articleType", topic_type);
		map.put("themeType", themeType);
		map.put("articleContent", Comment);
		
		// Only articles send a source, and only articles require one. An empty source stops the
		// upload with a toast and closes the progress dialog.
		if (type==2) {
			map.put("articleResource", frome);
			if (frome.equals(null)||frome.equals("")) {
				dialog.dismiss();
				Toast.makeText(mContext, "来源为必填项！", Toast.LENGTH_LONG).show();
			}else {
				// The URL and call are the same in both branches; the picture list is sent for
				// every type, and mHandler is passed along for the outcome.
				String url = MyHttp.uri.release + "?";
				
				UpImage.uploadImages(2, url, map, paths, mHandler);	
			}
		}else {
			String url = MyHttp.uri.release + "?";
			
			UpImage.uploadImages(2, url, map, paths, mHandler);	
		}

	}

	/**
	 * Local file paths for the upload; a gallery pick adds the picked file and a camera shot adds
	 * the saved copy.
	 */
	List<String> paths;
	/**
	 * Millisecond timestamp taken each time the picture menu opens; it names the camera output
	 * file and its saved copy.
	 */
	private String time = "";
	private String title;
	private String Comment = "";

	private void showPopwindow() {
		// A fresh timestamp for every menu opening, so each camera shot writes its own file.
		time = System.currentTimeMillis() + "";
		View view = getLayoutInflater()
				.inflate(R.layout.window_add_images, null);

		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部
		window.setFocusable(true);
		// Translucent dark background; together with setFocusable it lets a tap outside the window
		// close it.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);

		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// popupwindow出现位置（与parent的位置关系）
		window.showAtLocation((View) this.findViewById(R.id.circle_add_img),
				Gravity.BOTTOM, 0, 0);

		Button btn_camera_cancel = (Button) view
				.findViewById(R.id.btn_camera_cancel);
		Button btn_choose_photo = (Button) view
				.findViewById(R.id.btn_choose_photo);
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_choose_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(Intent.ACTION_PICK);
				intent1.setType("image/*");
				// Request code 1 is handled as a gallery pick in onActivityResult.
				startActivityForResult(intent1, 1);
				window.dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The camera writes the full image to <external storage>/<time>.jpg; request code
				// 2 reads it back from the same path.
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后的照片存储的路径  
				intent2.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), time + ".jpg")));

				startActivityForResult(intent2, 2);

				window.dismiss();
			}
		});
		btn_camera_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel only closes the menu and requests nothing.
				window.dismiss();
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	 private Bitmap photobit;
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("requestCode===:"+requestCode);
	        switch (requestCode) {
	            case 1:
	                if (resultCode == RESULT_OK) {
	                    // The row's DATA column is taken as the file path. The path is stored
	                    // before decoding.
	                    Uri selectImageUri = data.getData();
	                    Cursor cursor = getContentResolver().query(selectImageUri, null, null, null, null);
	                    cursor.moveToFirst();
	                    String imgpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                    cursor.close();
	                    paths.add(imgpath);
	                    Bitmap bitmap = BitmapFactory.decodeFile(imgpath);  
	                    icon.add(bitmap);
	                }

	                break;

	            // The camera file path is rebuilt from time, so the menu must not have been opened
	            // again between the launch and this result.
	            case 2:
	                if (resultCode == RESULT_OK) {
	                    File temp = new File(Environment.getExternalStorageDirectory() + "/"
	                            + time + ".jpg");
	                    try {
	                    	// setPicToView copies the picture and adds the copy's path to paths,
	                    	// then the bitmap goes into icon; if reading fails, neither list gets
	                    	// an entry.
	                    	Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(temp));
	                    	setPicToView(photo);// 保存在SD卡中  
	                    	icon.add(photo);
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                    
	                }

	                break;
	            default:
	                break;
	        }
          // The previews follow the number of collected bitmaps. Example: after a second picture
          // the size is 2, so the first two slots show along with the text that one more can be
          // added; at 3 the add button and counter hide, so no further picture can be requested.
          if (icon.size()==3) {
    	 circle_release_img1.setImageBitmap((Bitmap) icon.get(0));
    	 circle_release_img2.setImageBitmap((Bitmap) icon.get(1));
    	 circle_release_img3.setImageBitmap((Bitmap) icon.get(2));
		
    	 circle_release_img1.setVisibility(View.VISIBLE);
    	 circle_release_img2.setVisibility(View.VISIBLE);
    	 circle_release_img3.setVisibility(View.VISIBLE);
    	 circle_add_img.setVisibility(View.GONE);
    	 circle_add_num.setVisibility(View.GONE);
			}else if (icon.size()==2){
				circle_release_img1.setImageBitmap((Bitmap) icon.get(0));
		    	 circle_release_img2.setImageBitmap((Bitmap) icon.get(1));
				circle_release_img1.setVisibility(View.VISIBLE);
		    	 circle_release_img2.setVisibility(View.VISIBLE);
		        circle_add_num.setText("还能添加1张照片！");
			}else if (icon.size()==1){
				circle_release_img1.setImageBitmap((Bitmap) icon.get(0));
    	         circle_release_img1.setVisibility(View.VISIBLE);
		        circle_add_num.setText("还能添加2张照片！");
				
			}else if (icon.size()==0){
				// With no pictures, for example after a cancelled first pick, all slots are hidden
				// and the counter says three remain.
				circle_release_img1.setVisibility(View.GONE);
				circle_release_img2.setVisibility(View.GONE);
   	            circle_release_img3.setVisibility(View.GONE);
				circle_add_num.setText("还能添加3张照片！");
				
			}
          if (icon.size() > 0) {
          circle_release_img1.setImageBitmap((Bitmap) icon.get(0));
          }
	        super.onActivityResult(requestCode, resultCode, data);

	    }
 
	    /**
	     * Raw list of the decoded Bitmaps in the order they were added, which is why reads cast;
	     * its size decides which preview slots show.
	     */
	    private List icon = new ArrayList<Bitmap>();
	    private void setPicToView(Bitmap mBitmap) {  
	        // Without mounted external storage the copy is skipped and no path is added.
	        String sdStatus = Environment.getExternalStorageState();  
	        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
	            return;  
	        }  
	        FileOutputStream b = null;  
	        File file = new File(path);  
	        file.mkdirs();// 创建文件夹  
	        String appendName=1+".jpg";
	        // The name is the directory, the timestamp and a fixed suffix; time "123" gives
	        // "/sdcard/myHead/1231.jpg".
	        String fileName = path + time+appendName;// 图片名字  
	        // The path is recorded before writing, so it stays in paths even if opening the file
	        // fails.
	        paths.add(fileName);
	        try {  
	            b = new FileOutputStream(fileName);  
	            // Written as JPEG at quality 100.
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件  
	            
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        } finally {  
	            // Flush and close run only when the stream opened; errors while closing are
	            // printed and ignored.
	            try {  
	                if (b != null) {
	                b.flush();  
	                b.close();  
	                }
	                
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }  
	  

	    /**
	     * Directory for the saved camera copies; setPicToView creates it when needed.
	     */
	    private static String path = "/sdcard/myHead/";// sd路径  
	private Dialog dialog;
	
	/**
	 * Exit confirmation: confirm finishes the activity, cancel keeps the user editing.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE: // 确定
					finish();
					break;
				case Dialog.BUTTON_NEGATIVE: // 取消
					break;
				default:
					break;
				}
			}

		};
		builder.setTitle("提示");
		builder.setMessage("是否退出编辑？");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();

	}
	/**
	 * Has only a confirm button. Confirming checks the stripped fields again: a body made only of
	 * digits is now empty and shows dialog4, otherwise the post goes out. Closing the dialog any
	 * other way posts nothing.
	 */
	private void dialog7() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE: // 确定
					if (title.equals("")||Comment.equals("")) {
					dialog4();
				    }else {
				    	postdata();	
				    }
					
					break;
				case Dialog.BUTTON_NEGATIVE: // 取消
					break;
				default:
					break;
				}
			}

		};
		builder.setTitle("提示");
		builder.setMessage("请不要连续输入数字超过七位，否者将屏蔽掉数字！");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.create().show();

	}
	/**
	 * Informational only: the button just closes the dialog and the user stays on the form.
	 */
	private void dialog4() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE: // 确定
					break;
				case Dialog.BUTTON_NEGATIVE: // 取消
					break;
				default:
					break;
				}
			}

		};
		builder.setTitle("提示");
		builder.setMessage("标题、内容不能为空！");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.create().show();

	 }

	/**
	 * Shown each time the watcher cuts the body back to 180 characters; it does nothing beyond
	 * informing the user.
	 */
	private void dialogzs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE: // 确定
					break;
				case Dialog.BUTTON_NEGATIVE: // 取消
					break;
				default:
					break;
				}
			}

		};
		builder.setTitle("提示");
		builder.setMessage("您好，正文，简明扼要180字内！");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.create().show();

	 }
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * its messages run on the main looper and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both cases close the progress dialog opened in postdata. Success forgets the published
			// pictures and opens MainActivity without finishing this screen.
			switch (msg.arg1) {
			case 0:
				dialog.dismiss();
				Toast.makeText(mContext, "发布失败！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(mContext, "发布成功！", Toast.LENGTH_LONG).show();
				icon.clear();
				paths.clear();
				Intent intent=new Intent(mContext,MainActivity.class);
				startActivity(intent);
				break;
			// Other arg1 values are ignored, which leaves the progress dialog open.
			default:
				break;
			}
		}
	};
}
