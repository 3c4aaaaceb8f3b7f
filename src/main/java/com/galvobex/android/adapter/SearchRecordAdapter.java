/*
 * Lists search terms, either popular searches or the search history, chosen by isRecord.
 * item_search_record is inflated only when no row can be recycled. In history mode the last row
 * shows the delete view instead of a term. setData swaps the list and redraws, while setRecord
 * only changes the mode.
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

/**
 * 搜索页面，使用了搜索记录的adapter
 *
 */
public class SearchRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lif;
	private List<String> data;
	private boolean isRecord;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            搜索词集合
	 * @param isRecord
	 *            false为热门搜索，true为搜索记录
	 */
	public SearchRecordAdapter(Context context, List<String> data,
			boolean isRecord) {
		this.context = context;
		this.data = data;
		this.isRecord = isRecord;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = lif.inflate(R.layout.item_search_record, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.search_record_text);
			holder.del=(TextView) convertView
					.findViewById(R.id.search_record_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// In history mode the last position is the delete row. With four entries, position 3 hides
		// its text and shows del. Every other row, and every row in popular mode, shows its term.
		if(isRecord && position==data.size()-1){
			holder.del.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		}else{
			holder.del.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
		}
		if (data.get(position) != null)
			holder.text.setText(data.get(position));
		return convertView;
	}

	/**
	 * Does not redraw; follow it with setData or notifyDataSetChanged for the new mode to show.
	 */
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	/** 更新数据 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		TextView text;
		TextView del;
	}
}
