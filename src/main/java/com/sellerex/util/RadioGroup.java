/*
 * Keeps a single RadioButton checked among buttons nested at any depth inside this layout. At
 * inflation it collects every RadioButton in its subtree and registers itself as each one's
 * listener. When one becomes checked, it unchecks all the others and forwards the checked button's
 * id to its own listener.
 */
package com.sellerex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组: 里面的RadioButton可以放在多行子布局中, 同时只能选中一个
 */
public class RadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener listener;

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only buttons present when inflation finishes are collected; buttons added later are not
		// tracked.
		findButtons(this);
	}

	private void findButtons(View view) {
		if (view instanceof RadioButton) {
			buttons.add((RadioButton) view);
			((RadioButton) view).setOnCheckedChangeListener(this);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				findButtons(group.getChildAt(i));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking the other buttons calls back here with isChecked false, and returning early
		// keeps that from recursing or notifying again.
		if (!isChecked)
			return;
		for (RadioButton b : buttons)
			if (b != button)
				b.setChecked(false);
		if (listener != null)
			listener.onCheckedChanged(this, button.getId());
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}
}
