/*
 * Landing fragment that inflates its layout and wires three entries to one click handler. The
 * legal-cost entry starts LegalCostActivity. The other two each open a fixed web page through a
 * system app chooser. Separate helpers can show a cancelable loading dialog or open
 * EveryMajorActivity.
 */
package com.sellerex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerex.activity.find.EveryMajorActivity;
import com.sellerex.activity.find.LegalCostActivity;
import com.sellerex.bean.Area;
import com.sellerex.customview.CascadingMenuPopWindow;
import com.sellerex.mylawyer.R;

import java.util.ArrayList;


public class FindFragment extends Fragment implements View.OnClickListener {

	private String name;
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private Dialog progressDialog;
	LinearLayout ll_findtop_address;
	LinearLayout ll_legal_cost,ll_find_diaocha,ll_find_anli;
	LinearLayout ll_more_major;
	LinearLayout ll_top;
	private ArrayList<Area> provinceList;
	LayoutInflater inflater;
	View footview;

	View mView;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mView = inflater.inflate(R.layout.fragment_find_page, container, false);

		initView();

		return mView;
	}

	/**
	 * Binds only the three clickable entries; this fragment is their click listener.
	 */
	private void initView() {

		inflater = LayoutInflater.from(mContext);

		ll_legal_cost = (LinearLayout) mView.findViewById(R.id.ll_legal_cost);
		ll_find_diaocha = (LinearLayout) mView.findViewById(R.id.ll_find_diaocha);
		ll_find_anli = (LinearLayout) mView.findViewById(R.id.ll_find_anli);

		ll_legal_cost.setOnClickListener(this);
		ll_find_diaocha.setOnClickListener(this);
		ll_find_anli.setOnClickListener(this);

	}

	/**
	 * Shows a cancelable loading dialog with a transparent window background; it stays in
	 * progressDialog so it can be dismissed later.
	 */
	public void dialog() {
		progressDialog = new Dialog(mContext, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在加载中...");
		progressDialog.show();
	}

	/**
	 * Sends the current name field as the "Name" extra to EveryMajorActivity.
	 */
	public void startintent() {
		Intent intent = new Intent();
		intent.setClass(mContext, EveryMajorActivity.class);
		intent.putExtra("Name", name);
		startActivity(intent);
	}

	
	/**
	 * The legal-cost entry sets className and is started at the end; the two web entries start
	 * their own intents immediately and leave className null.
	 */
	@Override
	public void onClick(View v) {
		Class<LegalCostActivity> className = null;
		if (v.getId() == R.id.ll_legal_cost) {
			className = LegalCostActivity.class;
		} else if (v.getId() == R.id.ll_find_diaocha) {
			Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://POLICY.MOFCOM.GOV.CN/"));
            // Wrapping the intent in a chooser with no title makes Android show the app picker
            // each time instead of a saved default browser.
            it=Intent.createChooser(it, null);
            startActivity(it);
		}else if (v.getId() == R.id.ll_find_anli) {
			Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://www.court.gov.cn/zgcpwsw/"));
            it=Intent.createChooser(it, null);
            startActivity(it);
		}
		
		if (className != null) {
			Intent intent = new Intent(mContext, className);
			startActivity(intent);
		}

	}
}
