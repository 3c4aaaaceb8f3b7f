/*
 * Shows a read-only photo grid with a newly inflated cell for each position, filled from the list
 * element at the same index. A photo path that starts with "http" is loaded from the network with
 * the default avatar as placeholder. Any other path is looked up through ThumbnailsUtil by image
 * id and path and then drawn by XutilsImageLoadTool.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvobex.android.R;
import com.galvobex.android.utils.ThumbnailsUtil;
import com.galvobex.android.utils.XutilsImageLoadTool;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;

import java.util.List;

/**
 * 九宫格图片适配器，只用于显示图片，没有图片删除和添加按钮。
 */
public class CartoonPublishPhotoTwoShowAdapter extends AppBaseAdapter<PhotoInfo>
		implements View.OnClickListener {

	private Context context;
	private ThumbnailsUtil thumbnailsUtil;
	private XutilsImageLoadTool loadTools;
	@SuppressWarnings("unused")
	private int flag ;
	public CartoonPublishPhotoTwoShowAdapter(List<PhotoInfo> list,
			Context context,int flag) {
		super(list, context);
		this.context = context;
		this.flag = flag;
		this.thumbnailsUtil = ThumbnailsUtil.getInstance();
		// 加载图片管理类
		this.loadTools = XutilsImageLoadTool.getInstance();
		this.loadTools.init(context, null, null, 1);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		View photoView;
			photoView = inflater.inflate(
					R.layout.gridview_item_photopublish_show3, parent, false);
			ImageView img_show = (ImageView) photoView
					.findViewById(R.id.imageview_item_photopublish_show3);
			// A null element leaves the cell without an image.
			PhotoInfo photoInfo = this.list.get(position);
			if (photoInfo != null) {
				// 网络图片与本地图片分别加载
				if (photoInfo.getPath_file().substring(0, 4).toString()
						.equals("http")) {
					UniversalImageLoadTool.disPlay(photoInfo.getPath_file(),
							img_show, R.drawable.default_avatar,context);
				} else {
				loadTools.displayImage(thumbnailsUtil.MapgetHashValue(
						photoInfo.getImage_id(), photoInfo.getPath_file()),
						img_show);
			}
		}

		return photoView;
	}

	@Override
	public void onClick(View v) {
		
	}

}
