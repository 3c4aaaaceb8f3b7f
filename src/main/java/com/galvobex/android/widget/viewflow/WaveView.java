/*
 * Draws a circular progress gauge. setProgress clamps the value and calls invalidate. onDraw then
 * rebuilds the water outline from the view's current width and height on every pass: it builds a
 * sine-topped path, clips it to the circle and fills it, then strokes the ring and centres the
 * percentage text over it. The three paints are configured once in the constructor, and the wave
 * path object is reused across draws instead of being reallocated.
 */
package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress shown as water filling a circle up to the percentage, with the percentage written in it.
 */
public class WaveView extends View {

	private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wave = new Path();
	private int progress;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		waterPaint.setColor(Color.rgb(0x3c, 0x9c, 0xe6));
		ringPaint.setColor(Color.rgb(0x3c, 0x9c, 0xe6));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4);
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Percentage done, 0 to 100. */
	public void setProgress(int progress) {
		// Clamping keeps the water level inside the circle: 130 becomes 100 and -5 becomes 0, so
		// onDraw never computes a level above the top or below the bottom.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Subtracting 2, half the ring's stroke width of 4, keeps the outer edge of the stroked
		// ring inside the view bounds.
		float radius = Math.min(w, h) / 2f - 2;
		float cx = w / 2f, cy = h / 2f;
		// Maps progress linearly from the circle's bottom to its top: with radius 100, 0 gives
		// cy+100, 50 gives cy and 100 gives cy-100.
		float level = cy + radius - 2 * radius * progress / 100f;
		float amplitude = radius / 12f;
		wave.reset();
		wave.moveTo(cx - radius, level);
		// Samples every 4 pixels across the diameter; the argument (x-cx)/radius*2π runs from -2π
		// to 2π, giving two full sine periods of height radius/12 about the level line.
		for (float x = cx - radius; x <= cx + radius; x += 4) {
			wave.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * 2 * Math.PI));
		}
		// Dropping to the circle's bottom and back closes the area below the wave, so the fill
		// covers the water and not just a line.
		wave.lineTo(cx + radius, cy + radius);
		wave.lineTo(cx - radius, cy + radius);
		wave.close();
		// The clip is wrapped in save/restore so that only the water is cut to the circle, while
		// the ring and text drawn afterwards are not.
		canvas.save();
		Path circle = new Path();
		circle.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(circle);
		canvas.drawPath(wave, waterPaint);
		canvas.restore();
		canvas.drawCircle(cx, cy, radius, ringPaint);
		textPaint.setTextSize(radius / 2.5f);
		// Shifting the baseline down by a third of the text size roughly centres the digits
		// vertically on cy, since drawText positions text by its baseline.
		canvas.drawText(progress + "%", cx, cy + textPaint.getTextSize() / 3, textPaint);
	}
}
