/*
 * Darkens the image with a translucent black overlay while it is pressed, but only when it is
 * clickable, and removes the overlay otherwise.
 */
package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a post's single picture that darkens while it is pressed.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// A view that is not clickable never gets the overlay, and the else branch clears any
		// color filter set on the view.
		if (isClickable() && pressed) {
			setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
