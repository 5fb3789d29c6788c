/*
 * Hosts three child fragments in a ViewPager that is kept in step with three radio-button tabs. A
 * tap on a tab sets the pager page, and a swipe checks the matching radio button. A release button
 * opens ReleaseCaseActivity for lawyer users. Other users get a dialog chosen by
 * MyApp.userData.isVerification, and one branch of it leads to CertificationActivity.
 */
package com.sellerex.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.sellerex.activity.lawyercircle.ReleaseCaseActivity;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.adapter.FragmentAdapter;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends Fragment implements View.OnClickListener {

	View mView;
	Context mContext;

	ViewPager mViewPager;
	RadioButton mRadio01, mRadio02, mRadio03;
	Button release;

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * These indexes must match the order in which pages are added to mFragments.
	 */
	public static final int TAB_1 = 0, TAB_2 = 1, TAB_3 = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mView = inflater.inflate(R.layout.fragment_circle_page, container,false);

		initViews();
		addListener();

		return mView;
	}

	private void initViews() {
		mViewPager = (ViewPager) mView.findViewById(R.id.id_viewpager);
		mRadio01 = (RadioButton) mView.findViewById(R.id.id_tab1);
		mRadio02 = (RadioButton) mView.findViewById(R.id.id_tab2);
		mRadio03 = (RadioButton) mView.findViewById(R.id.id_tab3);
		release = (Button) mView.findViewById(R.id.btn_circle_release);
		mRadio01.setOnClickListener(this);
		mRadio02.setOnClickListener(this);
		mRadio03.setOnClickListener(this);
		release.setOnClickListener(this);
		
		// The list is a field, so it survives when onCreateView runs again for the same fragment
		// instance; the guard stops the three pages being added twice.
		if(mFragments.size() == 0){
			mFragments.add(new CircleCaseFragment());
			mFragments.add(new CircleCollaborationFragment());
			mFragments.add(new CircleArticleFragment());
		}
		MyApp.log("liste长度："+mFragments.size());
		FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
		
		mViewPager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page alive when any one is shown, so
		// switching tabs does not recreate them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(TAB_1);
		
	}

	private void addListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				switch (id) {
				case TAB_1:
					mRadio01.setChecked(true);
					break;
				case TAB_2:
					mRadio02.setChecked(true);
					break;
				case TAB_3:
					mRadio03.setChecked(true);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab1:
			mViewPager.setCurrentItem(TAB_1);
			break;
		case R.id.id_tab2:
			mViewPager.setCurrentItem(TAB_2);
			break;
		case R.id.id_tab3:
			mViewPager.setCurrentItem(TAB_3);
			break;
		}
		Class<ReleaseCaseActivity> className = null;
		if (v.getId() == R.id.btn_circle_release) {
			if (!MyApp.userData.isLawyer) {
				if (MyApp.userData.isVerification) {
					dialog(1);
				} else {
					dialog(0);
				}
			} else {
				className = ReleaseCaseActivity.class;
			}
		}
		if (className != null) {
			Intent intent = new Intent(mContext, className);
			startActivity(intent);
		}

	}

	/**
	 * Dialog 0 tells the user certification is needed, and its positive button opens
	 * CertificationActivity. Dialog 1 shows a pending-review message, and its positive button only
	 * closes it. The negative button only closes the dialog in both cases.
	 */
	private void dialog(final int logo) {

		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (logo == 0) {
						Intent intent = new Intent(mContext,
								CertificationActivity.class);
						startActivity(intent);
						break;
					} else {
						break;
					}
				default:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		if (logo == 0) {
			builder.setMessage("律师认证以后才可以进行此操作！");
		} else {
			builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
		}
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}
}
