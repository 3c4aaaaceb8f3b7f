/*
 * A ViewFlipper that takes every touch, reports a press released at exactly its down point as a
 * single tap to an OnSingleTouchListener, and passes other gestures to ViewFlipper. Its height is
 * measured to fit all content.
 */
package com.galvobex.android.activities.pwp;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class CustomDisplayViewFlipper extends ViewFlipper {
	private PointF downP = new PointF();
	private PointF curP = new PointF();
	private OnSingleTouchListener onsingleTouchListener;

	public CustomDisplayViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDisplayViewFlipper(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so with AT_MOST the
		// view grows to its full content height, even inside a scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Always intercepting sends every event to onTouchEvent, so child views never receive touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		curP.x = event.getX();
		curP.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			// Keeps the parent from stealing the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) // 未移动的抬起视为单击
		{
			// Exact float equality means any movement at all, such as down at (10,20) and up at
			// (10.5,20), goes to super instead.
			if (downP.x == curP.x && downP.y == curP.y) {
				onSingleTouch();
			} else {
				handled = super.onTouchEvent(event);
			}
		} else {
			// Claiming ACTION_DOWN makes sure the later events of the gesture reach this view.
			handled = super.onTouchEvent(event)
					|| event.getAction() == MotionEvent.ACTION_DOWN;
		}
		return handled;
	}

	public void onSingleTouch() {
		if (onsingleTouchListener != null) {
			onsingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onsingletouchlistener) {
		this.onsingleTouchListener = onsingletouchlistener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

}
