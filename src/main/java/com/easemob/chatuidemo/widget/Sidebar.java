/*
 * Draws 27 labels, A to Z and then "#", in equal-height cells, and maps a touch's y position to
 * the cell under it. Both touch down and move scroll the list, so dragging along the bar follows
 * the finger. Scrolling does nothing until setListView has been called.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.Arrays;

/** The A–Z letter bar beside a contact list: touching a letter scrolls the list to that letter's contacts. */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cell height is the view height divided by 27. At 540px each cell is 20px, and the
		// baselines sit a quarter cell above each cell's bottom: 15, 35, 55 and so on.
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// With 20px cells, y=45 gives index 2, which is "C". Touches above or below the bar
			// are clamped to "A" or "#".
			int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
			scrollTo(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
		}
		// Consuming every event keeps the view receiving the move events that follow a down.
		return true;
	}

	private void scrollTo(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// A ListView with headers wraps its adapter, and the SectionIndexer is the inner adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			// Sections are matched by their label string. A letter that is not among the sections
			// is ignored.
			int section = Arrays.asList(indexer.getSections()).indexOf(letter);
			if (section >= 0) {
				// Indexer positions do not count header rows, so the header count is added back.
				listView.setSelection(indexer.getPositionForSection(section) + listView.getHeaderViewsCount());
			}
		}
	}
}
