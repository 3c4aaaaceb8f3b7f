package com.galvobex.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down list, one line of text each (the item's toString), the selected one marked.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/** Told which row was picked. */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final LayoutInflater inflater;
	private List<T> objects = new ArrayList<T>();
	private int selectItem = -1;

	public AbstractSpinerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		this.objects = objects;
		this.selectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(String.valueOf(getItem(position)));
		text.setSelected(position == selectItem);
		return convertView;
	}
}
