/*
 * Shows one name per row for whichever picker level is current. The host swaps in the next level's
 * list through setData.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.mshexpress.service.api.hospital.Cityinfo;

import java.util.List;

/**
 * Rows of the province / city / hospital picker, one name each.
 */
public class SelectAddressCityAdapter extends BaseAdapter {

	private final LayoutInflater lif;
	private List<Cityinfo> data;

	public SelectAddressCityAdapter(Context context, List<Cityinfo> data) {
		this.data = data;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so setData(null) empties the picker instead of
		// crashing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called with positions below getCount, so a null list is never read here.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lif.inflate(R.layout.item_select_address, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_select_address_name)).setText(data.get(position).getCity_name());
		return convertView;
	}

	/** Shows another level (cities, hospitals) in place of the current one. */
	public void setData(List<Cityinfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
