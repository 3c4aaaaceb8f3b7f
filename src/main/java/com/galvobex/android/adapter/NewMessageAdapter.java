/*
 * Lists comment notifications with the commenter's photo, name, comment text and time, and opens
 * the album's screen when a row is tapped. getView reuses or inflates a row and binds the
 * notification's fields inside try blocks that only print failures. It then hooks a click that
 * starts DoctorSoleCircleActivity with the album id as a string extra.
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

import com.galvobex.android.DoctorSoleCircleActivity;
import com.galvobex.android.NewMessageListActivity;
import com.galvobex.android.R;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.CommentNortification;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewMessageAdapter extends BaseAdapter {

	private Context context;

	private List<CommentNortification> data;

	private NewMessageListActivity activity;

	private LayoutInflater lif;
	public NewMessageAdapter(NewMessageListActivity activity,
			List<CommentNortification> data) {
		// Inflation and image loading use the application context. The activity is kept to start
		// the next screen.
		this.context = activity.getApplicationContext();
		this.activity = activity;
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = lif.inflate(R.layout.item_new_notice_info, null);
			vh.imgPhoto = (ImageView) v
					.findViewById(R.id.item_message_photo);
			vh.tvContent = (TextView) v
					.findViewById(R.id.item_new_notice_content);
			vh.tvName = (TextView) v.findViewById(R.id.item_message_name);
			vh.tvTime = (TextView) v
					.findViewById(R.id.item_message_time);
			vh.llList = (RelativeLayout) v.findViewById(R.id.comment_rl);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final CommentNortification cn = data.get(position);
		// An exception while binding is printed, and the fields after it keep whatever the
		// recycled row held. The click listener is still set.
		try {
			UniversalImageLoadTool.disPlay(cn.getUserIcon(), vh.imgPhoto,
					R.drawable.default_photo_twoa, context);
			vh.tvContent.setText(cn.getComment());
			vh.tvName.setText(cn.getFullName());
			// Formats the time as year-month-day with 24-hour time and seconds. A new formatter is
			// made on every bind.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// A null comment time leaves tvTime empty.
				vh.tvTime.setText("");
				if(cn.getCommentTime()!=null){
				String date = sdf.format(cn.getCommentTime());
					vh.tvTime.setText(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		vh.llList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Started from the activity because starting from the application context would
				// need a new-task flag. The application context only names the package for the
				// intent.
				activity.startActivity(new Intent(context,
						DoctorSoleCircleActivity.class).putExtra("albumlid",
						cn.getAlbumId()+""));
			}
		});
		return v;
	}

	public void setData(List<CommentNortification> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView imgPhoto;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		RelativeLayout llList;
	}
}
