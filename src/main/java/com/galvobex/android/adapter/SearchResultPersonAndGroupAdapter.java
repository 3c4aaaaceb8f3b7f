/*
 * Binds a mixed search-result list to rows: user results, group results and String entries that
 * act as separators. getView reuses each row's Holder from its tag and resets the shared
 * visibility defaults. It then branches on the runtime type of the entry. User and group rows fill
 * the same four views with different fields, and a section label is shown only above the first
 * entry of a run. setData swaps in a new list and refreshes the list view.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.search.group.GroupResponse;
import com.galvobex.mshexpress.service.api.search.user.UserResponse;

import java.util.List;

/**
 * 搜索结果  人  群
 */
public class SearchResultPersonAndGroupAdapter extends BaseAdapter {

	public SearchResultPersonAndGroupAdapter(Context context, List<Object> data) {
		this.context = context;
		this.data = data;
		// The inflater is made once here and reused by every getView call.
		lif = LayoutInflater.from(context);
	}

	private LayoutInflater lif;

	private List<Object> data;

	private Context context;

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
			// Inflating with a null parent means the root's layout_* attributes from the XML are
			// not applied to the row.
			convertView = lif.inflate(R.layout.item_search_result, null);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_search_result_img);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_search_result_name);
			holder.groupname = (TextView) convertView
					.findViewById(R.id.item_search_result_group);
			holder.hospitalname = (TextView) convertView
					.findViewById(R.id.item_search_result_hospital);
			holder.topCut = (TextView) convertView
					.findViewById(R.id.item_search_top_cut);
			holder.bottomLL = (LinearLayout) convertView
					.findViewById(R.id.item_search_bottom_ll);
			holder.flag = (TextView) convertView
					.findViewById(R.id.item_flag_person);
			holder.other = (TextView) convertView
					.findViewById(R.id.item_search_other);
			holder.mainRl = (RelativeLayout) convertView
					.findViewById(R.id.item_search_main_rl);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Object o = data.get(position);
		// These defaults must be reset on every bind, because a recycled row keeps the visibility
		// its last entry left. For example, a row last used for a String would otherwise stay with
		// mainRl hidden.
		holder.topCut.setVisibility(View.VISIBLE);
		holder.flag.setVisibility(View.GONE);
		holder.bottomLL.setVisibility(View.GONE);
		holder.mainRl.setVisibility(View.VISIBLE);
		if (o instanceof UserResponse) {
			// The user label can appear only at position 0. A user at any later position never
			// gets the label and keeps the top divider.
			if (position == 0) {
				holder.topCut.setVisibility(View.GONE);
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setText("人");
			}
			UserResponse u = (UserResponse) o;
			// A null icon sets the default photo directly. Without this, a recycled row would keep
			// the previous entry's picture.
			if (u.getUsericon() != null) {
				UniversalImageLoadTool.disPlay(u.getUsericon(), holder.imgPhoto,
						R.drawable.default_photo_twoa, context);
			} else {
				holder.imgPhoto.setImageResource(R.drawable.default_photo_twoa);
			}
			if (u.getFullname() != null)
				holder.nickname.setText(u.getFullname());
			else
				holder.nickname.setText("");
			if (u.getDepartment() != null) {
				holder.groupname.setText(u.getDepartment());
			} else {
				holder.groupname.setText("");
			}
			if (u.getHospital_name() != null) {
				holder.hospitalname.setText(u.getHospital_name());
			} else {
				holder.hospitalname.setText("");
			}
		} else if (o instanceof GroupResponse) {
			// A group gets the label when it starts the list or directly follows a String
			// separator. In [User, User, "sep", Group, Group], position 3 shows the label and
			// position 4 does not. The position == 0 test comes first, so get(position - 1) is
			// never asked for index -1.
			if (position == 0 || data.get(position - 1) instanceof String) {
				holder.topCut.setVisibility(View.GONE);
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setText("群");
			}
			GroupResponse g = (GroupResponse) o;
			if (g.getUploaded_icon() != null) {
				UniversalImageLoadTool.disPlay(g.getUploaded_icon(),
						holder.imgPhoto, R.drawable.default_photo_twoa, context);
			} else {
				holder.imgPhoto.setImageResource(R.drawable.default_photo_twoa);
			}

			if (g.getGroup_name() != null)
				holder.nickname.setText(g.getGroup_name());
			else
				holder.nickname.setText("");
			// The member count is concatenated into the text, so a group with 12 members shows
			// 共12人.
			holder.groupname.setText("共" + g.getMembers() + "人");

			if (g.getGroup_introduce() != null) {
				holder.hospitalname.setText(g.getGroup_introduce());
			} else {
				holder.hospitalname.setText("");
			}

		} else if (o instanceof String) {
			String s = (String) o;
			// A separator shows only the bottom layout; the main row and top divider are hidden.
			holder.mainRl.setVisibility(View.GONE);
			holder.topCut.setVisibility(View.GONE);
			holder.bottomLL.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		ImageView imgPhoto;
		TextView nickname, groupname, hospitalname, topCut, flag, other;
		LinearLayout bottomLL;
		RelativeLayout mainRl;
	}

	/**
	 * The list is replaced by reference and notifyDataSetChanged redraws all visible rows.
	 */
	public void setData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
