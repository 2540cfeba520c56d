/*
 * Text view whose isFocused override always returns true, so marquee scrolling can run without
 * real input focus.
 */
package com.evnotro.common.custview.MarqueTextView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯
 * 
 */
public class MarqueTextView extends AppCompatTextView {

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueTextView(Context context) {
		super(context);
	}

	/**
	 * TextView runs its marquee only for a focused or selected view, and this answer passes that
	 * check.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
