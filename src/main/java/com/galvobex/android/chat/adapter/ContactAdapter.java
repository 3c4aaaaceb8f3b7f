/*
 * Adapter over the list passed in, which the caller keeps filling; the list should be grouped by
 * header, because both the header display and the sections assume that contacts with the same
 * letter sit next to each other. getView shows a header only on the first row of a run of equal
 * headers. Each of the three SectionIndexer methods rebuilds the section lists from the current
 * items, so they match the data at the cost of a full pass on every call.
 */
package com.galvobex.android.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows in the given layout: the header letter over the first contact of each letter, the
 * avatar, the nick (else the user name) and, where the layout has one, the unread count; the
 * header letters are its sections (for the side bar).
 */
public class ContactAdapter extends ArrayAdapter<ChatUser> implements SectionIndexer {

	private final int resource;
	private final LayoutInflater inflater;
	/**
	 * Distinct non-empty headers in order of first appearance, and alongside them, index for
	 * index, the position of the row where each first appears.
	 */
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<ChatUser> objects) {
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		ChatUser user = getItem(position);
		String header = user.getHeader();
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		// A row is first of its run when it is the top row or its header differs from the row
		// above; for example, headers A, A, B show A on row 0 and B on row 2.
		boolean first = position == 0 || !TextUtils.equals(header, getItem(position - 1).getHeader());
		if (TextUtils.isEmpty(header) || !first) {
			headerView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
			headerView.setText(header);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(
				TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		UniversalImageLoadTool.disPlay(user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
				R.drawable.default_photo_twoa, getContext());
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		// Layouts without an unread view skip this, so the same adapter serves rows with and
		// without a badge.
		if (unread != null) {
			unread.setVisibility(user.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			unread.setText(String.valueOf(user.getUnreadMsgCount()));
		}
		return convertView;
	}

	private void index() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			// contains() keeps only the first position of each header, so an unsorted list A, B, A
			// yields just the sections A and B.
			if (!TextUtils.isEmpty(header) && !sections.contains(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
	}

	@Override
	public Object[] getSections() {
		index();
		return sections.toArray(new String[0]);
	}

	@Override
	public int getPositionForSection(int section) {
		index();
		// A section number past the end maps to position 0 instead of throwing.
		return section < sectionPositions.size() ? sectionPositions.get(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		index();
		int section = 0;
		// Takes the last section that starts at or before position; with sections starting at 0
		// and 5, position 7 gives section 1, and an empty index gives 0.
		for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
			section = i;
		}
		return section;
	}
}
