/*
 * Binds each notice to a recycled row: author, time, text, an optional link card that opens in a
 * web screen, and a strip of photo thumbnails. Admins also get a delete button. Delete first asks
 * for confirmation and then calls the album delete request. When the request succeeds, the notice
 * is removed from the held list and the list refreshes. The hosting DeptActivity supplies the
 * dialog context and the toasts.
 */
package com.galvobex.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.DeptActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentReturn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Department notices: author (a member's name by id), time, text, the link found in it and the
 * photos; admins may delete a notice.
 */
public class GroupNoticeNewAdapter extends BaseAdapter {

	private final DeptActivity activity;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Member names keyed by user id as a string, used to name a notice's author.
	 */
	private final Map<String, String> members;
	private final boolean isAdmin;
	/**
	 * The list given by the caller. Deletes remove from it directly, so the caller's list shrinks
	 * as well.
	 */
	private List<PhotoAlbum> datalist;

	public GroupNoticeNewAdapter(DeptActivity activity, Context context, List<PhotoAlbum> datalist,
			Map<String, String> members, boolean isAdmin) {
		this.activity = activity;
		this.context = context;
		this.datalist = datalist;
		this.members = members;
		this.isAdmin = isAdmin;
		inflater = LayoutInflater.from(context);
	}

	public void setDatalist(List<PhotoAlbum> datalist) {
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public PhotoAlbum getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_notice, parent, false);
		}
		final PhotoAlbum notice = datalist.get(position);
		// created_by is turned into a string to match the map's keys. An id missing from the map
		// falls back to the notice's own fullname.
		String author = members.get(notice.getCreated_by() + "");
		((TextView) convertView.findViewById(R.id.item_notice_name)).setText(author != null ? author : notice.getFullname());
		((TextView) convertView.findViewById(R.id.item_notice_time)).setText(notice.getCreated_time());
		TextView content = (TextView) convertView.findViewById(R.id.item_notice_content);
		content.setText(notice.getContent());
		// Hides the text view when there is no text, so an empty notice leaves no blank gap.
		content.setVisibility(TextUtils.isEmpty(notice.getContent()) ? View.GONE : View.VISIBLE);

		View link = convertView.findViewById(R.id.item_notice_link);
		// No URL means no link card. Rows recycled from a notice with a link are hidden again
		// here.
		if (TextUtils.isEmpty(notice.getUrl_address())) {
			link.setVisibility(View.GONE);
		} else {
			link.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.item_notice_link_title)).setText(
					TextUtils.isEmpty(notice.getUrl_describe()) ? notice.getUrl_address() : notice.getUrl_describe());
			UniversalImageLoadTool.disPlay(notice.getUrl_image(),
					(ImageView) convertView.findViewById(R.id.item_notice_link_img), R.drawable.default_photo_two, context);
			// The listener is replaced on every bind, so a recycled row opens this notice's URL,
			// not the previous one's.
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, WebViewURLCLActivity.class)
							.putExtra("otherURL", notice.getUrl_address()));
				}
			});
		}

		LinearLayout photos = (LinearLayout) convertView.findViewById(R.id.item_notice_photos);
		// Clears the thumbnails a recycled row still holds before adding this notice's photos.
		photos.removeAllViews();
		if (notice.getPhotoList() != null) {
			for (Photo photo : notice.getPhotoList()) {
				ImageView image = (ImageView) inflater.inflate(R.layout.item_notice_photo, photos, false);
				UniversalImageLoadTool.disPlay(photo.getSmall_source(), image, R.drawable.default_photo_two, context);
				photos.addView(image);
			}
		}

		View delete = convertView.findViewById(R.id.item_notice_delete);
		// The click listener is attached either way. It only matters when the button is visible,
		// which happens for admins only.
		delete.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity, not the plain context, because an AlertDialog needs an
				// activity window to show.
				new AlertDialog.Builder(activity).setMessage("确定删除这条公告吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only after "删除" is pressed. "取消" passes a null listener and
								// just closes the dialog.
								delete(notice);
							}
						}).show();
			}
		});
		return convertView;
	}

	private void delete(final PhotoAlbum notice) {
		Map<String, String> params = new HashMap<String, String>();
		// The album id is sent as a string, the form the request parameters take.
		params.put("albumid", notice.getAlbum_id() + "");
		new DoctorCircleBusiness(context).delPhotoAlbum(params, new IBusiness.BusinessCallBack<CreateCommentReturn>() {
			@Override
			public void onSuccess(CreateCommentReturn results) {
				// Status 0 means the delete went through. Any other status leaves the row in place
				// and only shows a failure toast.
				if (results.getStatus() == 0) {
					// Removes by object identity or equals, then redraws, so the row disappears
					// without a reload.
					datalist.remove(notice);
					notifyDataSetChanged();
					activity.showToast("删除成功！");
				} else {
					activity.showToast("删除失败！");
				}
			}

			@Override
			public void onMessage(String msg) {
			}

			@Override
			public void onError(DirectorError exception) {
				activity.showToast("删除失败！");
			}
		});
	}
}
