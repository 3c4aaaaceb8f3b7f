/*
 * Fills a grid of found groups, each cell showing the group icon, the group name and a member
 * count. item_group_nine is inflated only when no cell can be recycled, and its three children are
 * cached in a Holder on the tag. setData replaces the list and redraws the grid.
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
import com.galvobex.android.api.search.SearchGroup;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;

import java.util.List;

/**
 * 搜索到的群组的表格adapter
 *
 */
public class SearchGroupGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lif;
	private List<SearchGroup> data;

	/**
	 * The list is kept by reference; edits to it show only after setData or notifyDataSetChanged.
	 */
	public SearchGroupGridViewAdapter(Context context, List<SearchGroup> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = lif.inflate(R.layout.item_group_nine, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_group_nine_img);// 头像

			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_group_nine_name);// 组名
			holder.groupnum = (TextView) convertView
					.findViewById(R.id.item_group_nine_num);//成员数

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SearchGroup u = data.get(position);
		
		// With no uploaded icon the default image is set directly; otherwise the loader receives
		// that same default along with the address.
		if (u.getUploaded_icon() != null) {
			UniversalImageLoadTool.disPlay(u.getUploaded_icon(),
					holder.imgPhoto, R.drawable.default_photo_twoa, context);
		} else {
			holder.imgPhoto.setImageResource(R.drawable.default_photo_twoa);
		}
		if (u.getGroup_name() != null)
			holder.nickname.setText(u.getGroup_name());
		
		// The member count is wrapped in fixed text, so 12 members shows "成员12人".
		if (u.getMembers() != null)
			holder.groupnum.setText("成员" + u.getMembers() + "人");
		
		return convertView;
	}

	/**
	 * Swaps the list and redraws in one call.
	 */
	public void setData(List<SearchGroup> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	class Holder {
		ImageView imgPhoto;//头像
		TextView nickname;//组名
		TextView groupnum;//成员数
	}
}
