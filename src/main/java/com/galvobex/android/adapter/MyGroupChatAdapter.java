/*
 * Backs a group chat list with a list of strings. Every row but the last inflates a chat item
 * layout and caches its views in a holder; the last row inflates a separate count layout. No text
 * or image is set from the data in this adapter.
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

import java.util.List;

public class MyGroupChatAdapter extends BaseAdapter {

	private Context context;

	private List<String> data;

	private LayoutInflater lif;

	public MyGroupChatAdapter(Context context, List<String> data) {
		this.context = context;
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
	public View getView(int position, View v, ViewGroup parent) {
		// The last position always gets a freshly inflated count view with no tag. A recycled
		// count view therefore has no tag, which is why the check below also treats an untagged
		// view as not reusable.
		if (position == data.size() - 1) {
			return lif.inflate(R.layout.item_my_group_chat_number, null);
		}
		ViewHolder vh;
		if (v == null || v.getTag() == null) {
			vh = new ViewHolder();
			v = lif.inflate(R.layout.item_my_group_chat, null);
			vh.imgPhoto = (ImageView) v
					.findViewById(R.id.item_my_group_chat_photo_img);
			vh.tvContent = (TextView) v
					.findViewById(R.id.item_my_group_chat_content);
			vh.tvName = (TextView) v
					.findViewById(R.id.item_my_group_chat_name);
			vh.tvTime = (TextView) v
					.findViewById(R.id.item_my_group_chat_time);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		return v;
	}

	/**
	 * Replaces the list reference and redraws. The count row moves to the new last position.
	 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView imgPhoto;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
	}
}
