/*
 * Shows a list of strings as one cell each. setData replaces the whole list to move between
 * category and department levels and redraws.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;

import java.util.List;

/** Name cells of the department picker (categories, then departments). */
public class SelectGroupAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<String> data;

	public SelectGroupAdapter(Context context, List<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> data) {
		this.data = data;
		// Tells the attached view that the data has changed. Without this call it would keep
		// drawing the old level.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null: unlike the address picker, there is no null check here.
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
			convertView = inflater.inflate(R.layout.item_select_label, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_select_label_text)).setText(data.get(position));
		return convertView;
	}
}
