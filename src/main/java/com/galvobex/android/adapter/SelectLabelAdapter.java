/*
 * Draws labels as toggle cells whose selected state mirrors membership in the shared set
 * GlobalConfig.checked. Tapping a cell flips both the membership and the cell. Because the state
 * lives in that shared collection, it survives rebinds and is visible to the screen that reads the
 * picks.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.core.config.GlobalConfig;

import java.util.List;

/**
 * Label cells of the hobby picker: a tap ticks or unticks the label, kept in GlobalConfig.checked
 * in the order ticked.
 */
public class SelectLabelAdapter extends BaseAdapter {

	private final LayoutInflater lif;
	private final List<String> data;

	public SelectLabelAdapter(Context context, List<String> data) {
		this.data = data;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lif.inflate(R.layout.item_select_label, parent, false);
		}
		final TextView label = (TextView) convertView.findViewById(R.id.item_select_label_text);
		final String name = data.get(position);
		label.setText(name);
		// The state is read from the shared collection on every bind, so a recycled cell shows
		// this label's state and not the previous one's.
		label.setSelected(GlobalConfig.checked.contains(name));
		// The listener captures this row's name and view and is replaced on every bind, so a
		// recycled cell toggles the right label.
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns whether the label was present, so this one call both tests for
				// and clears a tick. Otherwise the label is added.
				if (GlobalConfig.checked.remove(name)) {
					label.setSelected(false);
				} else {
					GlobalConfig.checked.add(name);
					label.setSelected(true);
				}
			}
		});
		return convertView;
	}
}
