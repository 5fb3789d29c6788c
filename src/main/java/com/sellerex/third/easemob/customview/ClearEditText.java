/*
 * EditText that shows a clear icon as its right compound drawable whenever it holds text, and
 * empties itself when a touch ends over that icon area.
 */
package com.sellerex.third.easemob.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sellerex.mylawyer.R;

/**
 * 带清除按钮的输入框: 有文字时右边显示清除图标, 点击图标清空
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs on every text change, including the one setText("") causes, so the icon hides once
		// the text is cleared; resource id 0 removes the drawable.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, text.length() > 0 ? R.drawable.search_clear : 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right-side drawable.
		Drawable clear = getCompoundDrawables()[2];
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The event still goes to EditText, so normal focus and cursor handling continue.
		return super.onTouchEvent(event);
	}
}
