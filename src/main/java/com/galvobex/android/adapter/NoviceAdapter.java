/*
 * Shows members with photo, full name, department and hospital name. getView reuses or inflates a
 * row, caches its views in a Holder and sets each text field only when the member has a value for
 * it. A missing icon falls back to the default photo.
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
import com.galvobex.android.api.search.Member;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;

import java.util.List;

public class NoviceAdapter extends BaseAdapter {
	private List<Member> data;

	private LayoutInflater lif;
	private Context context;

	public NoviceAdapter(Context context, List<Member> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = lif.inflate(R.layout.item_novice_nine, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_novice_nine_img);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_novice_nine_name);
			holder.groupname = (TextView) convertView
					.findViewById(R.id.item_novice_nine_group);
			holder.hospitalname = (TextView) convertView
					.findViewById(R.id.item_novice_nine_hospital);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Member u = data.get(position);

		// The default image is the loader's placeholder and is also set directly when there is no
		// icon, so the photo is reset on every bind.
		if (u.getUsericon() != null) {
			UniversalImageLoadTool.disPlay(u.getUsericon(), holder.imgPhoto,
					R.drawable.default_photo_twoa, context);
		} else {
			holder.imgPhoto.setImageResource(R.drawable.default_photo_twoa);
		}
		// Null text fields are skipped, not cleared, so a recycled row keeps the earlier member's
		// text for that field.
		if (u.getFullname() != null) {
			holder.nickname.setText(u.getFullname());
		}
		if (u.getDepartment() != null) {
			holder.groupname.setText(u.getDepartment());
		}
		if (u.getHospital_name() != null) {
			holder.hospitalname.setText(u.getHospital_name());
		}
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws the rows from it.
	 */
	public void setData(List<Member> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView imgPhoto;
		TextView nickname;
		TextView groupname;
		TextView hospitalname;
	}
}
