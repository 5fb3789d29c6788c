/*
 * Shows the user's picture space as a grid and lets them add, view and delete pictures; the first
 * cell opens an add menu and every later cell maps to an entry of the shared list shifted by one.
 * The list is refilled from a comma-separated URL string, either by allPicture on a plain start or
 * by mHandler after postspace uploads files, and each refill is pushed to the adapter, which
 * shares the same list instance. A picture is added either by camera, then crop, then saving to
 * SD, then postspace, or by launching the gallery screen and finishing, in which case the upload
 * happens when this activity starts again with a "files" extra. The time field links the camera
 * output file, the file read back after the camera returns and the saved crop name, so it must not
 * change between those steps.
 */
package com.sellerex.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sellerex.adapter.GridViewAdapter;
import com.sellerex.image.ImgFileListActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.UpImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MySpaceActivity extends BaseActivity implements View.OnClickListener {
	ImageView back;
	Context mContext;
	
	private GridView gridview;
	private GridViewAdapter adapter;
    private Dialog dialog;

	private boolean two = false;
	
	Button btn_space_compile,btn_space_delet;
	
	
	private FinalBitmap fb;

	/**
	 * Relative image URLs as the server returns them; PopWindow_Image prefixes them with
	 * MyHttp.uri.image, and delet removes entries by value.
	 */
	private List<String> list = new ArrayList<String>();

	private Bitmap photobit;
	/**
	 * Set once each time the add popup opens and reused by the camera, onActivityResult and
	 * setPicToView to build matching file names.
	 */
	String time = "";
	private static String path = "/sdcard/myHead/";
	/**
	 * Local file paths handed to the uploader; replaced by the "files" extra or by the single
	 * saved crop.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_myspace);
		mContext = this;
		initView();
		MyApp.log("onCreate");
	}
	
	// 获得电子空间里的所有图片
	private void allPicture() {
		String url = MyHttp.uri.allPicture + "?userId=" + MyApp.userData.userId;
		MyApp.log("allPicture  ID:" + MyApp.userData.userId);
		// 10-second connection timeout, and GET responses are cached for only 500 ms, so a reload
		// soon after an upload or delete hits the server again.
		HttpUtils http = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyApp.log("所有图片：" + responseInfo.result);
				list.clear();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String myspaceurl = obj.getString("myspaceUrl");
					// Splitting an empty string would yield one empty entry, so the check keeps
					// the list empty; "a.jpg,b.jpg" gives two entries.
					if (!myspaceurl.equals("")) {
						String[] urls = myspaceurl.split(",");
						for (int i = 0; i < urls.length; i++) {
							list.add(urls[i]);
						}
					}
					Message msg=Message.obtain();
					msg.obj=list;
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Ignores the message contents and always refreshes the adapter from the list field.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.update(list);
		}
	};
	private void initView() {
		back = (ImageView) findViewById(R.id.img_space_back);

		gridview = (GridView) findViewById(R.id.gridview);
		
		btn_space_compile=(Button)findViewById(R.id.btn_space_compile);
		btn_space_delet=(Button)findViewById(R.id.btn_space_delet);
		
		adapter = new GridViewAdapter(mContext, list);
		gridview.setAdapter(adapter);
	
		dialog = MyApp.dialog(mContext);

		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.default_image);
		fb.configLoadingImage(R.drawable.default_image);
		// 为GridView设置监听器
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Stores the current count in shared user data before acting on the tap.
			    MyApp.userData.myspacesize=list.size();
			    MyApp.log("空间照片："+MyApp.userData.myspacesize);
			    // Position 0 is the add cell; any other position p shows list entry p-1, so
			    // tapping position 3 opens list.get(2). Adding is allowed only while fewer than
			    // six pictures exist.
			    if(position==0){
			    	if(list.size()<6){
			    		showPopwindow();	
			    	}else{
			    		dialog6();	
			    	}
			    
			    }else {
			    	PopWindow_Image window = new PopWindow_Image(MySpaceActivity.this, MyHttp.uri.image + list.get(position - 1));
			    	window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
				}
			}
			
		});

		// A "files" extra means the activity was restarted with chosen pictures, so it uploads
		// them and lets the upload reply fill the list; otherwise it fetches the existing
		// pictures.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			paths.clear();
			if(bundle.getStringArrayList("files")!=null){
				paths = bundle.getStringArrayList("files");
				postspace();
			}else{
				allPicture();
			}
		}else{
			allPicture();
		}
		back.setOnClickListener(this);
		btn_space_compile.setOnClickListener(this);
		btn_space_delet.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.img_space_back){
			finish();
		} else if(v.getId()==R.id.btn_space_compile){
			// Puts the adapter in mode 0 and swaps the edit button for the delete button; the
			// delete button reverses both.
			adapter.refresh(0);
			adapter.notifyDataSetChanged();
			btn_space_compile.setVisibility(View.GONE);
			btn_space_delet.setVisibility(View.VISIBLE);
		} else if(v.getId()==R.id.btn_space_delet){
			adapter.refresh(1);
			delet();
			adapter.notifyDataSetChanged();
			btn_space_compile.setVisibility(View.VISIBLE);
			btn_space_delet.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins the checked URLs with commas and drops the trailing one, e.g. ["a","b"] becomes "a,b,"
	 * of length 4, then "a,b"; with nothing checked no request is sent. Only on a reply whose
	 * result is "1" are the checked URLs removed from the list.
	 */
	private void delet(){
	    StringBuilder sb=new StringBuilder();
	    for(int i=0;i<MyApp.userData.checkedlist.size();i++){
	    	sb.append((MyApp.userData.checkedlist.get(i)));
	    	sb.append(",");
	    }        
	    String deletstr=sb.toString();
	    
	    int length2=deletstr.length();
	   if(length2!=0){
        String str=(String) deletstr.subSequence(0,length2-1);
	
	    MyApp.log("deletstr字符串:"+str);
		    String url = MyHttp.uri.deleteMyspacePiture + "?userId=" + MyApp.userData.userId+ "&picUrl=" +str;
		    HttpUtils http = new HttpUtils();
			dialog.show();
			http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MyApp.log("删除图片：" + responseInfo.result);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String result=json.getString("result");
						if(result.equals("1")){
							dialog.dismiss();
							 for(int i=0; i<MyApp.userData.checkedlist.size(); i++){
								    list.remove(MyApp.userData.checkedlist.get(i));
								}
							 adapter.notifyDataSetChanged();
							 Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
						}else{
							dialog.dismiss();
							Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
					}
				}	
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
				}
			});	
			}
	}
	
	/**
	 * Shows the progress dialog and uploads every path in paths along with the user id; the
	 * outcome arrives in mHandler, which dismisses the dialog.
	 */
	private void postspace() {
           dialog.show();
 		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApp.userData.userId + "");
		String url = MyHttp.uri.changeMySpace + "?";
		MyApp.log("发布时："+paths);
		UpImage.uploadImages(5, url, map, paths, mHandler);


	}

	/**
	 * Reads the upload outcome from arg1: 0 means failure, 1 means success with the JSON reply
	 * string in obj. Any other value leaves the dialog showing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				dialog.dismiss();
				Toast.makeText(mContext, "发布失败！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				// The list is cleared before parsing, so the reply's imageUrl string becomes the
				// whole new set of pictures.
				list.clear();
				String con = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(con.trim());
					String myspaceurl = obj.getString("imageUrl");// 图片用“，”分割的字符串
							
					if (myspaceurl != null&&!myspaceurl.equals("")) {
						String[] urls = myspaceurl.split(",");
						for (int i = 0; i < urls.length; i++) {
							list.add(urls[i]);
	
						}
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.update(list);
				Toast.makeText(mContext, "发布成功！", Toast.LENGTH_LONG).show();

				break;
			}
		}

	};
	private void showPopwindow() {
		// Captured here so the camera file and the later crop file share one timestamp name.
		time = System.currentTimeMillis() + "";
		// 加载popupwindow
		View view = getLayoutInflater().inflate(R.layout.window_add_images, null);
		// 初始化popupWindow
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 获取焦点
		window.setFocusable(true);
		// 设置背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 半透明
		window.setBackgroundDrawable(dw);
		// 加载动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);// 加载动画
		window.showAtLocation((View) findViewById(R.id.gridview), Gravity.BOTTOM, 0, 0);

		// 初始化控件
		Button btn_cancel = (Button) view.findViewById(R.id.btn_camera_cancel);
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		Button btn_choose_photo = (Button) view.findViewById(R.id.btn_choose_photo);
		// 点击事件
		// 拍照
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 激活相机
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定照片保存的文件
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), time + ".jpg")));
				// Request code 2 brings control back to onActivityResult, which reopens the same
				// timestamp file for cropping.
				startActivityForResult(intent2, 2);// 采用ForResult打开
				window.dismiss();
			}
		});
		// 从相册获取
		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开图片选择界面
				Intent intent = new Intent(MySpaceActivity.this, ImgFileListActivity.class);
				startActivity(intent); 
				window.dismiss();
				// This activity finishes, so chosen pictures only get uploaded if it is started
				// again with a "files" extra, which initView turns into an upload.
				finish();
			}
		});
		// 关闭按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// 设置popupWindow的消失事件
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	// 如果从相册或拍照界面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 each pass an image Uri on to cropping, and code 3 receives the cropped
		// bitmap; other codes are ignored.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			if (resultCode == Activity.RESULT_OK) { 
				cropPhoto(data.getData());// 裁剪图片
			}
			break;
		// 如果是调用相机拍照时
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + time + ".jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}

			break;
		// 取得裁剪后的图片
		case 3:// 裁剪的返回值
			// 取消裁剪时 data 为空
			if (data != null) {
				Bundle bundle = data.getExtras();
				photobit = bundle.getParcelable("data");
				if (photobit != null) {
					setPicToView(photobit);// 保存在SD卡中并上传
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	} 

	/*** 裁剪图片* @param uri*/
	public void cropPhoto(Uri uri) {
		// Asks for a square 150 by 150 crop returned inline as a bitmap, which case 3 reads from
		// the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置文件类型
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 直接返回图片数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/*** 保存裁剪之后的图片数据* @param mBitmap*/
	private void setPicToView(Bitmap mBitmap) {
		// Without mounted external storage the crop is neither saved nor uploaded.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用

			return;
		}
		FileOutputStream b = null;

		File file = new File(path);
		file.mkdirs();// 创建文件夹
		// Name is the folder plus time plus the digit 2, e.g. time "12345" gives
		// "/sdcard/myHead/123452.jpg".
		String fileName = path+time+2+".jpg";// 图片名字
		MyApp.log("123456fileName:"+fileName);
		// Replaces any earlier paths so only this crop is uploaded.
		paths.clear();
		paths.add(fileName);

		try {
			b = new FileOutputStream(fileName);
			// JPEG at quality 100; the stream is flushed and closed in finally before the upload
			// reads the file.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		postspace();
	}
	
	/**
	 * Tells the user that the space holds at most six pictures; the listener's cases do nothing,
	 * so the button only closes the dialog.
	 */
	private void dialog6() {
		DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener() {    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			switch (which){    	
    			case Dialog.BUTTON_POSITIVE:
    				
    			break;
    			
    			case Dialog.BUTTON_NEGATIVE:
    					
    			break;
    			}
    			
    		}
    	};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setTitle("提示");
    	builder.setMessage("空间最多添加六张图片！");
    	builder.setPositiveButton("确认", dialogOnclicListener);
    	builder.create().show();
    	
    }
	
	/**
	 * Full-screen popup that loads one remote image through fb, which shows the default image
	 * while loading or on failure; it is focusable and closes on outside touches.
	 */
	class PopWindow_Image extends PopupWindow {
		public PopWindow_Image(Activity context, String url) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.chat_pic, null);

			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			fb.display(iv, url);

			setContentView(view);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();

			ColorDrawable dw = new ColorDrawable(0000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimatioPop);
		}
	}
}
