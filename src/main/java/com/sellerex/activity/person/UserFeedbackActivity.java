/*
 * Sends the text typed in the feedback box to the server together with the user id. The screen
 * closes itself only when the JSON reply has result "1"; network errors show a toast, and any
 * other reply leaves it open.
 */
package com.sellerex.activity.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户反馈界面*/
public class UserFeedbackActivity extends Activity implements View.OnClickListener {
	ImageView img_top_back;
	Button btn_user_feedback;
	EditText etxt_user_feedback;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_user_feedback);
		mContext = this;
		initView();
	}
	
	private void initView(){
		img_top_back = (ImageView)findViewById(R.id.img_top_back);
		btn_user_feedback = (Button) findViewById(R.id.btn_user_feedback);
		etxt_user_feedback = (EditText) findViewById(R.id.etxt_user_feedback);
		
		img_top_back.setOnClickListener(this);
		btn_user_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_top_back){
			finish();
		} else if(v.getId() == R.id.btn_user_feedback){
			feedback();
			MyApp.log("点击了提交");
		}
	}
	private void feedback() {
		// Empty text is still sent.
		String feedbackContent = etxt_user_feedback.getText().toString();
		// 对反馈内容进行URL编码
		String encodedContent;
		// Encoding keeps spaces, '&' and Chinese text from breaking the query string, e.g. "a&b"
		// becomes "a%26b"; Java always supports UTF-8, so the raw-text fallback does not run in
		// practice.
		try {
			encodedContent = URLEncoder.encode(feedbackContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedContent = feedbackContent;
		}
		String url = MyHttp.uri.feedback + "?userId=" + MyApp.userData.userId + "&feedbackContent=" + encodedContent;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyApp.log("反馈结果：" + responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String result = object.getString("result");
					// Any other result, or an unparseable reply, leaves the screen open without a
					// message.
					if(result.equals("1")){
						Toast.makeText(mContext, "提交成功！", Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
