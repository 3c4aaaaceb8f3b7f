/*
 * Backs a photo grid for composing a post: the last grid position is an add button, and every
 * other position shows a photo with a delete button. Position p shows list element p + 1, so
 * element 0 is never drawn as a photo and the list always holds one entry more than the photos.
 * Tapping add opens PhotoOptionListActivity for a result with request code 4118. Tapping delete
 * removes that photo from the list and updates ReleaseImageActivity.count. The list and inflater
 * fields are inherited from AppBaseAdapter.
 */
package com.galvobex.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.android.DoctorReleaseNoticeActivity;
import com.galvobex.android.PhotoOptionListActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.android.utils.ThumbnailsUtil;
import com.galvobex.android.utils.XutilsImageLoadTool;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;

import java.util.List;

/**
 * 九宫格图片适配器，图片带删除按钮，最后一项为添加按钮。
 */
public class CartoonPublishPhotoShowAdapter extends AppBaseAdapter<PhotoInfo>
		implements View.OnClickListener {

	private Activity context;
	private ThumbnailsUtil thumbnailsUtil;
	private XutilsImageLoadTool loadTools;

	private AlertDialog SelectMBdialog;
	
	private int flag;	//传给选图页面的标志

	public CartoonPublishPhotoShowAdapter(List<PhotoInfo> list, Activity context, int flag) {
		super(list, context);
		this.context = context;
		this.flag = flag;
		this.thumbnailsUtil = ThumbnailsUtil.getInstance();
		// 加载图片管理类
		this.loadTools = XutilsImageLoadTool.getInstance();
		this.loadTools.init(context, null, null,
				1);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		View photoView;
		// With a list of 4 entries, positions 0 to 2 show elements 1 to 3, and position 3 is the
		// add button.
		if (position == list.size() - 1) {
			/** 添加按钮 */
			photoView = inflater.inflate(
					R.layout.gridview_item_photopublish_show1, parent, false);
			photoView.findViewById(R.id.imageview_photopublish_show1_add)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ten entries means nine photos plus the extra entry, which is the
							// limit the toast reports.
							if (list.size() == 10) {
								Toast.makeText(context, "最多只添加9张", Toast.LENGTH_SHORT).show();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString(
										"BUNDLE_PHOTO_SELECT_SIGN_NAME",
										"AUTHENTICATION.jpg");
								bundle.putInt("flag", flag);
								Intent intent = new Intent(context,
										PhotoOptionListActivity.class);
								intent.putExtras(bundle);
								// Only these two host activities start the picker; with any other
								// Activity the tap does nothing. The picked result comes back to
								// the host's onActivityResult with code 4118.
								if(context instanceof DoctorReleaseNoticeActivity) {
									((DoctorReleaseNoticeActivity) context)
									.startActivityForResult(
											intent, 4118);
								} else if(context instanceof ReleaseImageActivity) {
									((ReleaseImageActivity) context)
											.startActivityForResult(
													intent, 4118);
								}
								
							}
						}
					});

		} else {
			photoView = inflater.inflate(
					R.layout.gridview_item_photopublish_show2, parent, false);
			ImageView img_show = (ImageView) photoView
					.findViewById(R.id.imageview_item_photopublish_show2);
			ImageButton imgBtn_show = (ImageButton) photoView
					.findViewById(R.id.imagebutton_item_photopublish_show2);
			PhotoInfo photoInfo = this.list.get(position + 1);

			if (photoInfo != null) {
				loadTools
						.displayImage(thumbnailsUtil.MapgetHashValue(
								photoInfo.getImage_id(),
								photoInfo.getPath_file()), img_show);
			}
			// The tag holds the list index, not the grid position, as a string, so onClick can
			// remove the right element.
			imgBtn_show.setTag(position + 1 + "");
			imgBtn_show.setOnClickListener(this);
		}

		return photoView;
	}

	@Override
	public void onClick(View v) {
		// Removing an element shifts the later photos down one index, and notifyDataSetChanged
		// rebinds every row so their tags match the new indices.
		int position = Integer.parseInt(v.getTag().toString());
		list.remove(position);
		this.notifyDataSetChanged();
		// The count leaves out the extra entry: removing one from a list of 5 leaves 4 entries and
		// sets count to 3.
		ReleaseImageActivity.count = list.size() - 1;
		
	}

}
