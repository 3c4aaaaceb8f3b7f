/*
 * Lays out a post's pictures as square cells. setImagesData rebuilds one ImageView per picture;
 * each loads the picture's full URL and, when tapped, opens the viewer with the medium URLs at its
 * own index. onMeasure and onLayout then size and place the cells row by row. The images list and
 * columns set there drive both the row count and each cell's position.
 */
package com.galvobex.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.hospital.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures in a grid of square cells, three to a row (two for four pictures); tapping one
 * opens the picture viewer at it with the medium-size pictures.
 */
public class NineGridlayout extends ViewGroup {

	private static final int GAP_DP = 4;

	private List<Image> images = new ArrayList<Image>();
	private int columns = 3;
	private final int gap;

	public NineGridlayout(Context context) {
		this(context, null);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is 4 dp in pixels, e.g. 12 px at density 3.
		gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setImagesData(List<Image> images) {
		this.images = images;
		// Only exactly four pictures use two columns, giving a 2 by 2 square.
		columns = images.size() == 4 ? 2 : 3;
		removeAllViews();
		final ArrayList<String> mediumUrls = new ArrayList<String>();
		for (Image image : images) {
			mediumUrls.add(image.getMediumUrl());
		}
		for (int i = 0; i < images.size(); i++) {
			ImageView cell = new ImageView(getContext());
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setBackgroundColor(0xffeeeeee);
			// Copied into a final local so each listener keeps its own position.
			final int index = i;
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getContext().startActivity(new Intent(getContext(), HackViewActivity.class)
							.putStringArrayListExtra("imageUrl", mediumUrls).putExtra("index", index));
				}
			});
			addView(cell);
			UniversalImageLoadTool.disPlay(images.get(i).getUrl(), cell, getContext());
		}
		requestLayout();
	}

	private int cellSize(int width) {
		// The width is always split into three cells, also when there are two columns. Example:
		// width 1080, no padding and a 12 px gap give (1080 - 24) / 3 = 352.
		return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		// Rounds up: five pictures in three columns give (5 + 2) / 3 = 2 rows.
		int rows = (images.size() + columns - 1) / columns;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Two rows of 352 px cells with a 12 px gap give 716 px, plus vertical padding; no
		// pictures give height 0.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			// Example: in three columns the fifth cell (i = 4) sits in column 1, row 1, at left
			// 364 and top 364, for 352 px cells, a 12 px gap and no padding.
			int left = getPaddingLeft() + (i % columns) * (cell + gap);
			int top = getPaddingTop() + (i / columns) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
