package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class CustomDisplayListView extends ListView {

	public CustomDisplayListView(Context context) {
		super(context);
	}

	public CustomDisplayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDisplayListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
