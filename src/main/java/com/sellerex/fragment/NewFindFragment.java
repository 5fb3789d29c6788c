/*
 * Shows a menu of three rows: two open activities inside the app, and the third sends a view
 * intent for a fixed web address through a system chooser, so the user picks which installed app
 * opens it.
 */
package com.sellerex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellerex.activity.find.FlcxActivity;
import com.sellerex.activity.find.LegalCostActivity;
import com.sellerex.mylawyer.R;

public class NewFindFragment extends Fragment implements View.OnClickListener {
	private View view;
	// 诉讼费
	private RelativeLayout ssf;
	// 法律法规
	private RelativeLayout flcx;
	// 案例诉讼法
	private RelativeLayout alss;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_find_fragent, container, false);
		initView();
		return view;
	}

	/**
	 * Must run after view is inflated; each row uses this fragment as its click listener.
	 */
	private void initView() {
		ssf = (RelativeLayout) view.findViewById(R.id.rl_ssf);
		flcx = (RelativeLayout) view.findViewById(R.id.rl_flcx);
		alss = (RelativeLayout) view.findViewById(R.id.rl_alss);
		ssf.setOnClickListener(this);
		flcx.setOnClickListener(this);
		alss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ssf:
			Intent intent = new Intent(getActivity(), LegalCostActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_flcx:
			Intent intent1 = new Intent(getActivity(), FlcxActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_alss:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://www.court.gov.cn/zgcpwsw/"));
			// A null title makes the system use its default chooser title, and the chooser is
			// shown even when only one app can open the link.
			it = Intent.createChooser(it, null);
			startActivity(it);
			break;

		default:
			break;
		}

	}
}
