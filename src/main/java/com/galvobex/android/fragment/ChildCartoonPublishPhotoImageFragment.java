/*
 * Shows the photos of one album, passed as a PhotoSerializable under the argument "list", in a
 * grid with a check mark on each chosen photo. A tap flips that photo's choose flag in place,
 * redraws the grid and hands the whole list to the host activity. The host therefore sees every
 * mark, not only the last change. Nothing limits how many photos can be marked.
 */
package com.galvobex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvobex.android.R;
import com.galvobex.android.callback.OnPhotoSelectClickListener;
import com.galvobex.android.utils.ThumbnailsUtil;
import com.galvobex.android.utils.XutilsImageLoadTool;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;

import java.util.List;

/**
 * The photos of one album (argument "list") in a grid; each tap marks or unmarks a photo and hands
 * the whole album, with its choose marks, to the host's OnPhotoSelectClickListener.
 */
public class ChildCartoonPublishPhotoImageFragment extends Fragment {

	private List<PhotoInfo> photos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_image, container, false);
		// The fragment must be created with arguments holding a PhotoSerializable under "list".
		// Otherwise getArguments() or getSerializable returns null and the call chain throws
		// NullPointerException.
		photos = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView grid = (GridView) view.findViewById(R.id.photo_image_grid);
		final PhotoAdapter adapter = new PhotoAdapter(inflater);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PhotoInfo photo = photos.get(position);
				// The first tap marks the photo and a second tap unmarks it.
				photo.setChoose(!photo.isChoose());
				// The redraw makes getView show the new check state. Then the host activity, which
				// must implement OnPhotoSelectClickListener or the cast throws, receives the full
				// list.
				adapter.notifyDataSetChanged();
				((OnPhotoSelectClickListener) getActivity()).onPhotoSelectClickListener(photos);
			}
		});
		return view;
	}

	private class PhotoAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		PhotoAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused cells are refilled completely below, so nothing from the previous photo
			// carries over.
			View cell = convertView != null ? convertView : inflater.inflate(R.layout.item_photo_image, parent, false);
			PhotoInfo photo = photos.get(position);
			XutilsImageLoadTool.getInstance().displayImage(
					ThumbnailsUtil.getInstance().MapgetHashValue(photo.getImage_id(), photo.getPath_file()),
					(ImageView) cell.findViewById(R.id.item_photo_image_img));
			// Visibility is set both ways because a recycled cell keeps the check mark of the
			// photo it showed before.
			cell.findViewById(R.id.item_photo_image_check).setVisibility(photo.isChoose() ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
