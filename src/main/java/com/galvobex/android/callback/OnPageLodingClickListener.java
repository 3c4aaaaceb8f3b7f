/*
 * Callback that hands a list of PhotoInfo to its implementer when a page-loading click happens.
 */
package com.galvobex.android.callback;

import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;

import java.util.List;

public interface OnPageLodingClickListener {
	public void onPageLodingClickListener(List<PhotoInfo> photoList);
}
