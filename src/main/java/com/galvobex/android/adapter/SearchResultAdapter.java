/*
 * Shows found users as list rows with avatar, full name, department and hospital name.
 * item_search_result is inflated only when no row can be recycled, and its four children are
 * cached in a Holder on the tag. setData replaces the list and redraws.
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
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.search.user.UserResponse;

import java.util.List;

/**
 * 搜索用户结果列表的adapter
 *
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lif;
	private List<UserResponse> data;

	/**
	 * The list is kept by reference; edits to it show only after setData or notifyDataSetChanged.
	 */
	public SearchResultAdapter(Context context, List<UserResponse> data) {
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
		// Ids are list positions, not user ids, so they shift when the list changes.
		return position;
	}

	/**
	 * Cells are recycled through the Holder tag. A null field clears the cell's earlier value.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = lif.inflate(R.layout.item_search_result, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_search_result_img);// 头像

			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_search_result_name);// 昵称
			holder.groupname = (TextView) convertView
					.findViewById(R.id.item_search_result_group);// 科室
			holder.hospitalname = (TextView) convertView
					.findViewById(R.id.item_search_result_hospital);// 医院名字

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserResponse u = data.get(position);
		// A null avatar address sets the default image directly; otherwise the loader receives the
		// same default along with the address.
		if (u.getUsericon() != null) {
			UniversalImageLoadTool.disPlay(u.getUsericon(),
					holder.imgPhoto, R.drawable.default_photo_twoa, context);
		} else {
			holder.imgPhoto.setImageResource(R.drawable.default_photo_twoa);
		}
		if (u.getFullname() != null)
			holder.nickname.setText(u.getFullname());
		else
			holder.nickname.setText("");
		if (u.getDepartment() != null)
			holder.groupname.setText(u.getDepartment());
		else
			holder.groupname.setText("");
		if (u.getHospital_name() != null)
			holder.hospitalname.setText(u.getHospital_name());
		else
			holder.hospitalname.setText("");
		return convertView;
	}

	/**
	 * Swaps the list and triggers a redraw in one call.
	 */
	public void setData(List<UserResponse> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView imgPhoto;// 头像
		TextView nickname;// 昵称
		TextView groupname;// 科室
		TextView hospitalname;//医院名字
	}
}
