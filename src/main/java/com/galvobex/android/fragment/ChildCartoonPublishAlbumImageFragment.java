/*
 * Queries MediaStore for every external image each time the view is created, groups the images by
 * bucket name in first-seen order, and lists one row per group with its name, photo count and
 * first photo as the cover. names and albums are parallel lists filled by loadAlbums, so index i
 * in both refers to the same album; the adapter and the click handler both rely on this. A tap
 * casts the host activity to OnPageLodingClickListener and passes it that album's list.
 */
package com.galvobex.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.callback.OnPageLodingClickListener;
import com.galvobex.android.utils.XutilsImageLoadTool;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's photo albums (MediaStore buckets, newest photo first); tapping one hands its photos
 * to the host's OnPageLodingClickListener.
 */
public class ChildCartoonPublishAlbumImageFragment extends Fragment {

	private final List<String> names = new ArrayList<String>();
	private final List<List<PhotoInfo>> albums = new ArrayList<List<PhotoInfo>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_image, container, false);
		ListView list = (ListView) view.findViewById(R.id.album_image_list);
		// The loader is set up before the adapter below asks it to show covers.
		XutilsImageLoadTool.getInstance().init(getActivity(), null, null, 1);
		// Runs on the main thread before the adapter is set, so the adapter's first getCount
		// already sees every album.
		loadAlbums();
		// A host activity that does not implement OnPageLodingClickListener makes the cast in the
		// click handler throw ClassCastException on the first tap.
		list.setAdapter(new AlbumAdapter(inflater));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((OnPageLodingClickListener) getActivity()).onPageLodingClickListener(albums.get(position));
			}
		});
		return view;
	}

	private void loadAlbums() {
		// LinkedHashMap keeps buckets in the order of their first photo, and the query runs newest
		// first, so the album with the newest photo comes first. Example: photos A (Camera), B
		// (Screens) and C (Camera) added in that order are read as C, B, A, giving Camera [C, A]
		// first and then Screens [B].
		Map<String, List<PhotoInfo>> byBucket = new LinkedHashMap<String, List<PhotoInfo>>();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor returns before the lists are cleared, so they keep earlier contents, or
		// stay empty on first creation.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				String bucket = cursor.getString(2);
				List<PhotoInfo> photos = byBucket.get(bucket);
				if (photos == null) {
					photos = new ArrayList<PhotoInfo>();
					byBucket.put(bucket, photos);
				}
				// Column 0 is _ID, 1 is DATA and 2 is BUCKET_DISPLAY_NAME, per the projection
				// order.
				photos.add(new PhotoInfo(cursor.getInt(0), path, path, false));
			}
		} finally {
			cursor.close();
		}
		// The fields outlive a destroyed view, so clearing them keeps a re-created view from
		// adding each album twice.
		names.clear();
		albums.clear();
		names.addAll(byBucket.keySet());
		albums.addAll(byBucket.values());
	}

	private class AlbumAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		AlbumAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : inflater.inflate(R.layout.item_album_image, parent, false);
			List<PhotoInfo> photos = albums.get(position);
			((TextView) row.findViewById(R.id.item_album_image_name)).setText(names.get(position));
			((TextView) row.findViewById(R.id.item_album_image_count)).setText(photos.size() + "张");
			// A bucket entry is created only together with its first photo, so every album holds
			// at least one photo and get(0) cannot fail.
			XutilsImageLoadTool.getInstance().displayImage(photos.get(0).getPath_file(),
					(ImageView) row.findViewById(R.id.item_album_image_cover));
			return row;
		}
	}
}
