/*
 * Binds departments to rows showing a short department name and a line with the doctor count
 * followed by member names. Rows reuse their Holder from the view tag. The name is cut at "-" as
 * the existing comment describes, and the info line is rebuilt from the member list on every bind.
 * setData replaces the list and refreshes.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.api.department.Department;

import java.util.List;

public class SelectKeshiAdapter extends BaseAdapter {

	public SelectKeshiAdapter(Context context, List<Department> data) {
		this.context = context;
		this.data = data;
		lif = LayoutInflater.from(context);
	}

	private LayoutInflater lif;

	private List<Department> data;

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
			convertView = lif.inflate(R.layout.item_select_keshi, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_keshi_name);
			holder.info = (TextView) convertView
					.findViewById(R.id.item_keshi_other_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Department u = data.get(position);
		// When getGroup_name() is null this block sets nothing, so the name view keeps whatever
		// text it already holds. Any exception while splitting is printed and the row is still
		// bound.
		try {
			if (u.getGroup_name() != null) {
				// A name without "-" is shown whole. With exactly one "-", only the part after it
				// is shown, e.g. "A-B" shows "B". Three or more parts leave the name empty.
				String[] sp = u.getGroup_name().split("-");
				if (sp.length == 1) {
					holder.name.setText(u.getGroup_name());
				} else if (sp.length == 2) {
					holder.name.setText(sp[1]);
				} else {
					holder.name.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.info.setText(u.getGroup_name());
		// 医生人数，后接以“、”分隔的成员姓名
		if (u.getMembersname() != null && u.getMembersname().size() != 0) {
			// The first non-null name starts the string and later names are joined with "、". Null
			// names are skipped, and no separator is added while the string is empty. For example,
			// ["Li", null, "Wang"] gives "Li、Wang", and [null, "Wang"] gives "Wang".
			String n = "";
			if (u.getMembersname().get(0).getFullname() != null)
				n = u.getMembersname().get(0).getFullname();
			for (int i = 1; i < u.getMembersname().size(); i++) {
				if (u.getMembersname().get(i).getFullname() != null) {
					n += (n.isEmpty() ? "" : "、") + u.getMembersname().get(i).getFullname();
				}
			}

			// With getMembersc() returning 3, this shows "已进入医界医生3人：Li、Wang". An empty or null
			// member list falls to the shorter form without the colon.
			holder.info.setText("已进入医界医生" + u.getMembersc() + "人：" + n);
		} else {
			holder.info.setText("已进入医界医生" + u.getMembersc() + "人");
		}

		return convertView;
	}

	class Holder {
		TextView info, name;
	}

	public void setData(List<Department> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
