/*
 * Works out court fees by sending the chosen case type, the claim amount and a money flag to a
 * server endpoint, then shows the three fees it returns. The user picks a case type from a pop-up
 * menu, which sets the label and decides whether the money toggle can be used. The calculate
 * button or the keyboard's Done action calls count(). Its response callback fills the shared bean
 * and signals mHandler, which copies the bean's strings into the three result views. The PopMenu
 * is built in onCreate before initView, because initView attaches the item listener to it.
 */
package com.sellerex.activity.find;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sellerex.bean.LegalCostBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.PopMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalCostActivity extends BaseActivity {
	ImageView iv_find_case_type;// 案件类型
	TextView txt_find_case_type;
	EditText bid_price;
	ToggleButton tbt_ismoney;
	TextView txt_accept_cost;// 受理费
	TextView txt_execute_cost;// 执行费
	TextView txt_save_cost;// 保全费
	/**
	 * Holds the fees from the last successful response; onSuccess writes it and handleMessage
	 * reads it.
	 */
	LegalCostBean bean = new LegalCostBean();

	private Button btn_jisuan;
	private Context mContext;
	private PopMenu popMenu;
	/**
	 * Menu positions index this array, so the order matters: the item listener picks toggle
	 * behaviour by index, and the label text itself is sent as caseType.
	 */
	private String Text_case_type[] = new String[] { "财产案件", "普通非财产案件", "离婚案件",
			"人格权案件", "知识产权案件", "劳动争议案件", "行政案件", "商标、专利、海事行政案件",
			"管辖权异议不成立案件" };

	/**
	 * The message content is ignored; any message redraws all three fee views from bean.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			txt_accept_cost.setText(bean.getAccp());
			txt_execute_cost.setText(bean.getExec());
			txt_save_cost.setText(bean.getSave());

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_legal_cost);
		mContext = this;

		// 创建PopMenu对象
		popMenu = new PopMenu(this);
		// 为PopMenu添加Item
		popMenu.addItems(Text_case_type);

		initView();
	}

	private void initView() {
		super.initview();
		setTitel(getText(R.string.legal_cost).toString());
		iv_find_case_type = (ImageView) findViewById(R.id.iv_find_case_type);
		txt_find_case_type = (TextView) findViewById(R.id.txt_find_case_type);
		bid_price = (EditText) findViewById(R.id.bid_price);
		tbt_ismoney = (ToggleButton) findViewById(R.id.tbt_ismoney);
		txt_accept_cost = (TextView) findViewById(R.id.txt_accept_cost);
		txt_execute_cost = (TextView) findViewById(R.id.txt_execute_cost);
		txt_save_cost = (TextView) findViewById(R.id.txt_save_cost);
		btn_jisuan = (Button) findViewById(R.id.btn_jisuan);

		btn_jisuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  

				// Toggles the soft keyboard, which hides it when it is shown after the user taps
				// calculate.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 

			}
		});
		bid_price.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		bid_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					count();
				}
				// Returning false lets the editor still run its default handling of the action.
				return false;
			}
		});
		iv_find_case_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);

			}
		});
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	// 计算结果
	private void count() {
		String caseType = txt_find_case_type.getText().toString();

		String sumMoney = bid_price.getText().toString();
		String isMoney;
		// The toggle is stored as a string flag, "1" when checked and "0" when not, for the query
		// parameter.
		if (tbt_ismoney.isChecked()) {
			isMoney = "1";
		} else {
			isMoney = "0";
		}
		HttpUtils http = new HttpUtils();
		// caseType is the shown label text, not its index, and sumMoney is the field text, possibly
		// empty, both encoded. isMoney is "1" when the toggle is on, else "0".
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.countMoney + "?isMoney=" + isMoney
				+ "&caseType=" + Uri.encode(caseType) + "&sumMoney=" + Uri.encode(sumMoney),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast is shown, so the previous results stay on
						// screen.
						Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						MyApp.log("诉讼费返回结果: " + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							// getString throws JSONException if a key is missing. The catch then
							// skips the bean update and the redraw.
							String accp = json.getString("accp");
							String exec = json.getString("exec");
							String save = json.getString("save");
							bean.setAccp(accp);
							bean.setExec(exec);
							bean.setSave(save);
							Message msg = Message.obtain();
							mHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	// popmenu点击响应
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			txt_find_case_type.setText(Text_case_type[position]);
			// Positions 1, 5, 6, 7 and 8 are the non-property, labour dispute, administrative,
			// trademark/patent/maritime administrative and failed jurisdiction objection cases.
			// For these the toggle is forced off and locked, so count() sends isMoney=0. Any other
			// choice re-enables the toggle but keeps its current checked state.
			if (position == 1 || position == 5 || position == 6 || position == 7
					|| position == 8) {
				tbt_ismoney.setChecked(false);
				tbt_ismoney.setEnabled(false);
			} else {
				tbt_ismoney.setEnabled(true);
			}
			popMenu.dismiss();
		}
	};

}
