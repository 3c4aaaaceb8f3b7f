/*
 * Lists a department's schedule, one row per CalendarUser, showing the day, the start and end time
 * and an icon for the interval, with alternating row colours. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.mshexpress.service.api.user.CalendarUser;

import java.util.List;

public class DeptSchedulingDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater lif;
	private List<CalendarUser> data;

	public DeptSchedulingDetailAdapter(Context context, List<CalendarUser> data) {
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
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = lif.inflate(R.layout.item_dept_scheduling, null);
			vh.dept_scheduling_y_m_d = (TextView) convertView
					.findViewById(R.id.item_dept_scheduling_y_m_d);
			vh.dept_scheduling_h_s = (TextView) convertView
					.findViewById(R.id.item_dept_scheduling_h_s);
			vh.dept_scheduling_ll = (LinearLayout) convertView
					.findViewById(R.id.item_dept_scheduling_ll);
			vh.dept_scheduling_iv = (ImageView) convertView
					.findViewById(R.id.item_dept_scheduling_iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.dept_scheduling_y_m_d.setText(data.get(position).getCday());
		// Start and end are joined with a double dash, so 08:00 and 12:00 show as 08:00——12:00.
		vh.dept_scheduling_h_s.setText(data.get(position).getStartTime()
				+ "——" + data.get(position).getEndTime());
		// The interval is turned into a string and compared with three fixed labels for morning,
		// afternoon and evening to pick the am, pm or night icon.
		String interval = data.get(position).getInterval().toString();
		if (interval.equals("上午")) {
			vh.dept_scheduling_iv.setImageResource(R.drawable.dept_sch_am);
		} else if (interval.equals("下午")) {
			vh.dept_scheduling_iv.setImageResource(R.drawable.dept_sch_pm);
		} else if (interval.equals("晚上")) {
			vh.dept_scheduling_iv.setImageResource(R.drawable.dept_sch_night);
		}
		// Odd positions get the s42aaf3 background with light_sky_blue text, even ones white with
		// dept_light_gray, so positions 0, 1, 2 render white, s42aaf3, white. Both branches set
		// every colour, so a recycled view never keeps the previous row's scheme.
		if (position % 2 == 1) {
			vh.dept_scheduling_ll.setBackgroundResource(R.color.s42aaf3);
			vh.dept_scheduling_y_m_d.setTextColor(context.getResources().getColor(R.color.light_sky_blue));
			vh.dept_scheduling_h_s.setTextColor(context.getResources().getColor(R.color.light_sky_blue));
		} else {
			vh.dept_scheduling_ll.setBackgroundResource(R.color.white);
			vh.dept_scheduling_y_m_d.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
			vh.dept_scheduling_h_s.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
		}
		return convertView;
	}

	/**
	 * Replaces the whole list reference and redraws; the previous list is left as it was.
	 */
	public void setData(List<CalendarUser> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView dept_scheduling_y_m_d;
		TextView dept_scheduling_h_s;
		LinearLayout dept_scheduling_ll;
		ImageView dept_scheduling_iv;
	}
}
