/*
 * Shows one law document in a WebView. The "links" extra is URL-encoded and sent to the server's
 * webview endpoint, and the "html" field of the JSON reply is loaded into the view. A progress
 * dialog is shown before the request and dismissed on failure, on success and on a JSON error.
 */
package com.sellerex.activity.find;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律查询webview界面
 */
public class FlcxDActivity extends BaseActivity {
	private WebView web;
	private ProgressDialog pd;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flcx_d_web_activity);
		context = this;
		initView();
	}
	private void initView() {
		super.initview();
		// Null if the extra is absent; it is passed on unchanged to initdata.
		String links = getIntent().getStringExtra("links");
		pd = new ProgressDialog(this);
			pd.setMessage("正在加载,请稍后...");
			
		// The dialog stays up until the response arrives.
		if(!pd.isShowing()){
			pd.show();
		}
		setTitel(getText(R.string.flcx).toString());
		web = (WebView) findViewById(R.id.wv_web_view);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		initdata(links);
	}

	private void initdata(String links) {
		// 10000 ms is the connection timeout, and the cache expiry is set to 1000 ms, so reopening
		// the same document after a second fetches it again.
		HttpUtils http  = new HttpUtils(10000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.webview+"?url="+Uri.encode(links), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(context, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				MyApp.log("web:"+arg0.result)	;
				try {
					JSONObject json = new JSONObject(arg0.result);
					String html = json.getString("html");

					if (pd.isShowing()) {
						pd.dismiss();
					}
					// With a null base URL the page loads as about:blank, so relative links in the
					// html have no site to resolve against; the text is decoded as UTF-8, matching
					// the default encoding set in initView.
					web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}  catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
		});
		
	}
	
}
