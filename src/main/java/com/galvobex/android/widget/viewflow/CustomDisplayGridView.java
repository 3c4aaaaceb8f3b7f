package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class CustomDisplayGridView extends GridView {

	public CustomDisplayGridView(Context context) {
		super(context);
	}

	public CustomDisplayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDisplayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
