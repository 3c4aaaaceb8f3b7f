/*
 * Builds one row per CDPhotoContentPictureBean: a title above a horizontal list that shows that
 * bean's CalendarGroup items plus one empty CalendarGroup appended at the end. The type string,
 * "ward" or "other", chooses both the row layout and the scheduling activity that a tapped entry
 * opens. In the "other" case the year-month string given at construction is forwarded as well.
 * Views are inflated again on every getView call, so the ViewHolder stored in the tag is never
 * read back.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.activities.pwp.DeptOtherSchedulingActivity;
import com.galvobex.android.activities.pwp.DeptSchedulingActivity;
import com.galvobex.android.chat.dao.beans.CDPhotoContentPictureBean;
import com.galvobex.android.widget.viewflow.HorizontalListView;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.ArrayList;
import java.util.List;

public class CDPhotoHorizontalListViewAdapter extends BaseAdapter {
	
	public Context context;
	
	public List<CDPhotoContentPictureBean> list;
	
	public LayoutInflater inflater;
	
	/**
	 * Reassigned on every getView call, so it refers only to the nested adapter of the row bound
	 * most recently.
	 */
	private PhotoHorizontalListViewAdapter adapter;
	
	private String type;
	private String Year_month;
	
	public CDPhotoHorizontalListViewAdapter(List<CDPhotoContentPictureBean> list,Context context,String type,String Year_month){
		this.list=list;
		this.type=type;
		this.context=context;
		this.Year_month=Year_month;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		
		try {
			// convertView is not reused; a row layout is inflated only when type is one of these
			// two values.
			if("ward".equals(type)){
				convertView=inflater.inflate(R.layout.item_cd_grid,parent,false);
			} else if("other".equals(type)){
				convertView=inflater.inflate(R.layout.item_cd_other_grid,parent,false);
			}
			
			 holder=new ViewHolder();
			
			 holder.title=(TextView)convertView.findViewById(R.id.item_title);
			 holder.listView=(HorizontalListView)convertView.findViewById(R.id.lv_top_commnet_hor_cd_item);
			 
			 convertView.setTag(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final CDPhotoContentPictureBean bean=list.get(position);
		
		if(holder!=null){
			
			holder.title.setText(bean.getTitle());
			
			// A copy is built so the padding entry is not added to the bean's own list. For a bean
			// with 3 groups the nested list shows 4 entries, and index 3 is the padding.
			final List<CalendarGroup> lists=new ArrayList<>();
			lists.addAll(bean.getListPB());
			
			lists.add(new CalendarGroup());
			
			adapter = new PhotoHorizontalListViewAdapter(lists, context);
			
			holder.listView.setAdapter(adapter);
			
			// The year-month value is copied into a final local so the click listener can capture
			// it.
			final String YM=Year_month;   //年月的值
			
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	 //条目点击

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
					// 最后一项为补充的空条目，不响应点击
					if ((index+ 1) != lists.size()) {
						// Indices below the padding slot match the bean's list directly, so a tap
						// on index 2 reads bean.getListPB().get(2) and sends its uid as a string
						// extra.
						if ("ward".equals(type)) {
							context.startActivity(new Intent(context,DeptOtherSchedulingActivity.class).putExtra("other_sch_id",String.valueOf(((CalendarGroup) bean.getListPB().get(index)).getUid())));
						} else if ("other".equals(type)) {
							context.startActivity(new Intent(context,DeptSchedulingActivity.class).putExtra("other_id", String.valueOf(((CalendarGroup) bean.getListPB().get(index)).getUid())).putExtra("ym", YM));
						}
					}
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title ;
		HorizontalListView listView;
	}
}
