/*
 * Backs a list with one row per string in data, each row carrying an arrow that expands or
 * collapses a menu area. Rows are recycled through a ViewHolder stored as the view tag, and the
 * expanded flag lives in that holder.
 */
package com.galvobex.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.R;

import java.util.List;

public class DataLibDeptAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater lif;
	private List<String> data;
	private Dialog SelectMBdialog;

	public DataLibDeptAdapter(Context context, List<String> data) {
		this.data = data;
		this.context = context;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dept_datalib, parent, false);
			vh = new ViewHolder();
			vh.imgArrow = (ImageView) convertView.findViewById(R.id.item_datalib_arrow);
			vh.llMenu = (LinearLayout) convertView.findViewById(R.id.item_datalib_menu);
			vh.tvMenuCut = (TextView) convertView.findViewById(R.id.item_datalib_menu_cut);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Every bind resets the row to collapsed, so an expanded menu does not carry over when a
		// recycled view is reused for another position.
		vh.isShow = false;
		vh.llMenu.setVisibility(View.GONE);
		vh.tvMenuCut.setVisibility(View.GONE);
		vh.imgArrow.setImageResource(R.drawable.arrow_down);
		// A final copy of the holder is needed for the anonymous listener, which reads and flips
		// its isShow flag.
		final ViewHolder holder = vh;
		
		vh.imgArrow.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View v) {
				// A collapsed row shows llMenu and tvMenuCut and turns the arrow up; the next
				// click hides both and turns it down again.
				if (!holder.isShow) {  
				    holder.llMenu.setVisibility(View.VISIBLE);
				    holder.tvMenuCut.setVisibility(View.VISIBLE);	
				    holder.imgArrow.setImageResource(R.drawable.arrow_up);
		
				    holder.isShow = true;  
				} else {  
				    holder.llMenu.setVisibility(View.GONE);
				    holder.tvMenuCut.setVisibility(View.GONE);	
				    holder.imgArrow.setImageResource(R.drawable.arrow_down);
		
				    holder.isShow = false;  
				}
				
				
		    }  
		});  

		return convertView;
	}

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		boolean isShow;
		ImageView imgArrow;
		LinearLayout llMenu;
		TextView tvMenuCut;
	}

}
