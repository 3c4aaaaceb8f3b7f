/*
 * Binds a list of FriendLink entries to hospital list rows, and the ClickType string given at
 * construction picks one of two display and click modes for every row. In the "TONGHANGHUIYI" mode
 * the small image value is loaded as an image, and a tap opens WebViewLunTanActivity with the
 * link's URL and title. In the "MEDICALNEWSXIEHUI" mode the same value selects a local drawable
 * and is passed on as the "AIA" extra to DoctorAssociationActivity. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.DoctorAssociationActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewLunTanActivity;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.hospital.FriendLink;

import java.util.List;

public class AllHospitalListAdapter extends BaseAdapter {

	private Context context;
	
	private LayoutInflater inflater;
	
	private List<FriendLink> data;

	/**
	 * Compared with equals against the two mode names in getView; any other value, including null,
	 * binds no image, title or click listener to the rows.
	 */
	private String ClickType;
	
 	public AllHospitalListAdapter(Context context,List<FriendLink> data,String ClickType) {
		this.context = context;
		this.data = data;
		this.ClickType=ClickType;
		inflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its child views are looked up only once; a recycled row reuses
		// the holder saved in its tag.
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_group_hospital_list,
					null);
			vh.imgPhoto = (ImageView) convertView
					.findViewById(R.id.icon_circle_img);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.name_circle_title);
			vh.cut = (TextView) convertView
					.findViewById(R.id.bang_item_cut);
			vh.rl = (RelativeLayout)convertView.findViewById(R.id.hospital_list_item_rl);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// With five items only position 4 hides the separator. The else branch must restore it,
		// because a recycled view may come from a row that was last before.
		if (position == data.size()-1) {
			// 最后一条记录不显示分隔线
			vh.cut.setVisibility(View.GONE);
		} else {
			vh.cut.setVisibility(View.VISIBLE);
		}
		// Declared final so the anonymous click listeners below can capture the entry for this
		// position.
		final FriendLink friendLink = data.get(position);
		// Any exception thrown while binding is printed, and the row is still returned with
		// whatever was set before the failure.
		try {
			if("TONGHANGHUIYI".equals(ClickType)){
				UniversalImageLoadTool.disPlay(friendLink.getSmallImage(), vh.imgPhoto, context);
				vh.tvName.setText(friendLink.getTitle());
				// The listener is replaced on every bind, so a recycled row opens the link for its
				// current position and not for the one it showed before.
				vh.rl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						context.startActivity(new Intent(context, WebViewLunTanActivity.class).putExtra("URL", friendLink.getUrl()).putExtra("Title", friendLink.getTitle()));
					}
				});
			}else if("MEDICALNEWSXIEHUI".equals(ClickType)){
					// Here getSmallImage is a key, not an address. Only "ysxh" and "yj" set a
					// local drawable; any other value clears the background.
					if("ysxh".equals(friendLink.getSmallImage())){
						vh.imgPhoto.setBackgroundResource(R.drawable.main_xiehui);
					}else if("yj".equals(friendLink.getSmallImage())){
						vh.imgPhoto.setBackgroundResource(R.drawable.yijie_jigoufabu);
					}else{
						vh.imgPhoto.setBackgroundResource(0);
					}
				vh.tvName.setText(friendLink.getTitle());
				vh.rl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						context.startActivity(new Intent(context, DoctorAssociationActivity.class).putExtra("AIA", friendLink.getSmallImage()));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgPhoto;
		TextView tvName;
		TextView cut;
		RelativeLayout rl;
	}

}
