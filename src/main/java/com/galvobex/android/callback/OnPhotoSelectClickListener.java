/*
 * Callback that hands the selected list of PhotoInfo to its implementer when a photo-select click
 * happens.
 */
package com.galvobex.android.callback;

import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;

import java.util.List;

public interface OnPhotoSelectClickListener {
	public void onPhotoSelectClickListener(List<PhotoInfo> photoList);
}
