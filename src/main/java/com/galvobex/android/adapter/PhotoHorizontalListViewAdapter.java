/*
 * Binds the photo and name of each duty entry into a row for a horizontal list. The adapter is
 * fixed at construction, with no method to replace the data. A recycled cell gets its name,
 * visibility and image set again on every bind.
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
import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctors on duty side by side, photo over name; keeps its own copy of the list, so a list the
 * caller refills later does not change it. An entry without a name stays blank.
 */
public class PhotoHorizontalListViewAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<CalendarGroup> list;

	public PhotoHorizontalListViewAdapter(List<CalendarGroup> list, Context context) {
		// Copies the caller's entries into a new list. A null list throws here rather than later
		// when the rows are drawn.
		this.list = new ArrayList<CalendarGroup>(list);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CalendarGroup getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_horizontal, parent, false);
		}
		CalendarGroup doctor = list.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.item_photo_img);
		TextView name = (TextView) convertView.findViewById(R.id.item_photo_name);
		// A null name becomes empty text, so a recycled cell never keeps the previous doctor's
		// name.
		name.setText(doctor.getFullname() == null ? "" : doctor.getFullname());
		// INVISIBLE, not GONE, keeps the photo's space, so blank entries still fill a column and
		// the others stay aligned.
		photo.setVisibility(doctor.getFullname() == null ? View.INVISIBLE : View.VISIBLE);
		// The icon is loaded even for blank entries. The image stays hidden while the entry has no
		// name.
		UniversalImageLoadTool.disPlay(doctor.getUserIcon(), photo, R.drawable.default_photo_twoa, context);
		return convertView;
	}
}
