/*
 * Shows a fixed grid of share targets built from two parallel resource arrays, where position n
 * takes ICONS[n] and NAMES[n]. The order of the arrays is what a click position means to the
 * caller.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.android.R;

/**
 * The share targets of the link share sheet, in the order its click handler reads them: the
 * doctors' circle, a chat, copying the link.
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Must stay the same length as NAMES and in the same order. The count is taken from this array
	 * alone.
	 */
	private static final int[] ICONS = { R.drawable.share_circle_icon, R.drawable.share_chat_icon,
			R.drawable.share_copy_icon };
	private static final int[] NAMES = { R.string.share_to_circle, R.string.share_to_chat,
			R.string.share_copy_link };

	private LayoutInflater inflater;

	public ShareAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Three cells, positions 0 to 2. A longer ICONS array would read past the end of NAMES.
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id, not the text.
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A reused cell gets its icon and name set again on every bind, so no stale target can
			// show.
			convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_share_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.item_share_name)).setText(NAMES[position]);
		return convertView;
	}
}
