package com.galvobex.android.chat.dao;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a double tap (DoubleClick(true)) from a single tap (DoubleClick(false)).
 */
public class onDoubleClick implements View.OnTouchListener {

	public interface DoubleClickCallback {
		void DoubleClick(boolean isCheck);
	}

	private final GestureDetector detector;

	public onDoubleClick(Context context, final DoubleClickCallback callback) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Taking the down event is what lets the detector see the up and the second tap.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				callback.DoubleClick(false);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				callback.DoubleClick(true);
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
