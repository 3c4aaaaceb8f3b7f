/*
 * Binds each PhotoAlbum entry to a timeline row in PersonalPhotoAlbumActivity. getView inflates
 * item_personal_photo_album only when there is no view to recycle, and caches the row's children
 * plus their original padding and background in a ViewHolder. It then resets every part of the row
 * for the current entry. A row has a date header, optional text, an optional link block and a
 * one-, two-, three- or four-image grid. The header hides when the entry is dated today or falls
 * on the same day as the entry before it, and the last step sizes the content container from the
 * measured row.
 */
package com.galvobex.android.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.DoctorSoleCircleActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.android.activities.user.PersonalPhotoAlbumActivity;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.Photo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalPhotoAdapter extends BaseAdapter {

	/**
	 * Held as the album activity rather than a plain Context because it starts the click targets
	 * and is passed to the image loader.
	 */
	private PersonalPhotoAlbumActivity context;
	private LayoutInflater lif;
	private List<PhotoAlbum> data;
	/**
	 * When false, the first row always shows its day and month, even for an entry dated today.
	 */
	private boolean isSelf;
	private String myTitle = "";
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	

	/**
	 * The list is kept by reference; setData swaps it later.
	 */
	public PersonalPhotoAdapter(PersonalPhotoAlbumActivity context,
			List<PhotoAlbum> data, boolean isSelf) {
		this.context = context;
		this.data = data;
		this.isSelf = isSelf;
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
		// Ids are list positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up only here, once per inflated row, and reused through the tag
		// afterwards.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = lif.inflate(R.layout.item_personal_photo_album, null);
			vh.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_img);
			vh.tvDay = (TextView) convertView
					.findViewById(R.id.item_personal_day_tv);
			vh.tvMonth = (TextView) convertView
					.findViewById(R.id.item_personal_month_tv);
			vh.tvNewDay = (TextView) convertView
					.findViewById(R.id.item_personal_photo_new_day_tv);
			vh.tvNewItem = (TextView) convertView
					.findViewById(R.id.item_personal_photo_new_item_tv);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.item_personal_content_tv);
			vh.LLContent = (LinearLayout) convertView
					.findViewById(R.id.item_content_ll);
			vh.LLZONG = (LinearLayout) convertView
					.findViewById(R.id.wodeliuyanban_ll);
			vh.LLTwo = (LinearLayout) convertView
					.findViewById(R.id.item_personal_photo_two);
			vh.LLThree = (LinearLayout) convertView
					.findViewById(R.id.item_personal_photo_three);
			vh.LLFour = (LinearLayout) convertView
					.findViewById(R.id.item_personal_photo_four);
			vh.imgTwo1 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_two_1);
			vh.imgTwo2 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_two_2);
			vh.imgThree1 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_three_1);
			vh.imgThree2 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_three_2);
			vh.imgThree3 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_three_3);
			vh.imgFour1 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_four_1);
			vh.imgFour2 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_four_2);
			vh.imgFour3 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_four_3);
			vh.imgFour4 = (ImageView) convertView
					.findViewById(R.id.item_personal_photo_four_4);
			vh.llURL = (LinearLayout) convertView // URL
					.findViewById(R.id.grid_url_ll_z);
			vh.wenzhi = (LinearLayout) convertView.findViewById(R.id.wenzhi);
			vh.ivURLimg = (ImageView) convertView
					.findViewById(R.id.grid_url_img_z);
			vh.tvURLtitle = (TextView) convertView
					.findViewById(R.id.grid_url_title_z);
			vh.countPhoto = (TextView) convertView
					.findViewById(R.id.count_photo);
			vh.llAll = (LinearLayout) convertView
					.findViewById(R.id.item_personal_photo_album_all);
			// Text-only entries overwrite the padding and outer background, so the inflated values
			// are saved to restore them when a recycled row later shows photos.
			vh.padLeft = vh.tvContent.getPaddingLeft();
			vh.padTop = vh.tvContent.getPaddingTop();
			vh.padRight = vh.tvContent.getPaddingRight();
			vh.padBottom = vh.tvContent.getPaddingBottom();
			vh.llAllBg = vh.llAll.getBackground();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final PhotoAlbum pa = data.get(position);
		// Each bind builds a new parser. A timestamp that fails to parse leaves its Date at the
		// current time, so a bad created_time makes the row look dated today. lastDate is only
		// read from the previous entry when position is above 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
		Date date = new Date();
		Date lastDate = new Date();
		try {
			date = sdf.parse(pa.getCreated_time());
			if (position != 0 && data.size() != 0)
				lastDate = sdf.parse(data.get(position - 1).getCreated_time());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Set on every bind so a recycled row opens the album it now shows; the album id is passed
		// as a string extra.
		vh.LLZONG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						DoctorSoleCircleActivity.class).putExtra("albumlid", pa
						.getAlbum_id() + ""));
			}
		});
		// Day of month is zero-padded and getMonth counts from 0, so an entry on 5 March shows
		// "05" and "3月".
		int day = date.getDate();
		String dayStr = String.valueOf(day);
		if (day < 10)
			dayStr = "0" + dayStr;
		vh.tvDay.setText(dayStr);
		vh.tvMonth.setText((date.getMonth() + 1) + "月");
		// 网页
		vh.tvContent.setText("");
		// Text and its wrapper are made visible again because an earlier entry bound to this
		// recycled row may have hidden them.
		vh.tvContent.setVisibility(View.VISIBLE);
		vh.wenzhi.setVisibility(View.VISIBLE);
		vh.tvContent.setText(pa.getContent() == null ? "" : pa.getContent().trim());
		// The link block appears only for a non-null, non-empty address. With no description the
		// title falls back to the fixed label. Blank text hides both the text view and its
		// wrapper, so only the link remains.
		if (!"".equals(pa.getUrl_address()) && pa.getUrl_address() != null) {
			if ("".equals(pa.getUrl_describe()) || pa.getUrl_describe() == null) {
				vh.tvURLtitle.setText("网页链接");
			} else {
				vh.tvURLtitle.setText(pa.getUrl_describe());
			}
			vh.llURL.setVisibility(View.VISIBLE);
			vh.tvContent.setVisibility(View.VISIBLE);
			if (pa.getContent() == null || "".equals(pa.getContent().trim())) {
				vh.wenzhi.setVisibility(View.GONE);
				vh.tvContent.setVisibility(View.GONE);
			} else {
				vh.tvContent.setText(pa.getContent().trim());
			}
			vh.llURL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pa.getUrl_address().matches(
							"^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
						Intent intent = new Intent(); // 下载
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(pa.getUrl_address());
						intent.setData(content_url);
						context.startActivity(intent);
					} else {
						context.startActivity(new Intent(context,
								WebViewURLCLActivity.class).putExtra(
								"otherURL", pa.getUrl_address()));
					}
				}
			});
		} else {
			vh.llURL.setVisibility(View.GONE);
		}
		// All image layouts and the count start hidden, so a recycled row shows only the grid
		// picked below.
		vh.imgPhoto.setVisibility(View.VISIBLE);
		vh.imgPhoto.setVisibility(View.GONE);
		vh.LLTwo.setVisibility(View.GONE);
		vh.LLThree.setVisibility(View.GONE);
		vh.LLFour.setVisibility(View.GONE);
		vh.countPhoto.setVisibility(View.GONE);
		// getPhotoList must not be null here. With photos, the saved padding and background come
		// back, and the count shows the full total while at most four thumbnails load. For
		// example, seven photos give the four-image grid and "共7张".
		if (pa.getPhotoList().size() != 0) {
			vh.tvContent.setPadding(vh.padLeft, vh.padTop, vh.padRight, vh.padBottom);
			vh.llAll.setBackgroundDrawable(vh.llAllBg);
			vh.countPhoto.setText("共" + pa.getPhotoList().size() + "张");
			// A single photo uses the large image view and shows no count.
			if (pa.getPhotoList().size() == 1) {
				vh.imgPhoto.setVisibility(View.VISIBLE);
				vh.LLTwo.setVisibility(View.GONE);
				vh.LLThree.setVisibility(View.GONE);
				vh.LLFour.setVisibility(View.GONE);
				vh.countPhoto.setVisibility(View.GONE);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(0))
						.getSmall_source(), vh.imgPhoto, context);

			} else if (pa.getPhotoList().size() == 2) {
				vh.imgPhoto.setVisibility(View.GONE);
				vh.LLTwo.setVisibility(View.VISIBLE);
				vh.LLThree.setVisibility(View.GONE);
				vh.LLFour.setVisibility(View.GONE);
				vh.countPhoto.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(0))
						.getSmall_source(), vh.imgTwo1, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(1))
						.getSmall_source(), vh.imgTwo2, context);
			} else if (pa.getPhotoList().size() == 3) {
				vh.imgPhoto.setVisibility(View.GONE);
				vh.LLTwo.setVisibility(View.GONE);
				vh.LLThree.setVisibility(View.VISIBLE);
				vh.LLFour.setVisibility(View.GONE);
				vh.countPhoto.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(0))
						.getSmall_source(), vh.imgThree1, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(1))
						.getSmall_source(), vh.imgThree2, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(2))
						.getSmall_source(), vh.imgThree3, context);
			} else if (pa.getPhotoList().size() >= 4) {
				vh.imgPhoto.setVisibility(View.GONE);
				vh.LLTwo.setVisibility(View.GONE);
				vh.LLThree.setVisibility(View.GONE);
				vh.LLFour.setVisibility(View.VISIBLE);
				vh.countPhoto.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(0))
						.getSmall_source(), vh.imgFour1, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(1))
						.getSmall_source(), vh.imgFour2, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(2))
						.getSmall_source(), vh.imgFour3, context);
				UniversalImageLoadTool.disPlay(((Photo) pa.getPhotoList().get(3))
						.getSmall_source(), vh.imgFour4, context);
			}
			final ArrayList<String> imageUrl = new ArrayList<String>();
			for (int i = 0; i < pa.getPhotoList().size(); i++) {
				imageUrl.add(((Photo) pa.getPhotoList().get(i)).getMedium_source());
			}

		} else { // 文字
			// Text-only entries get fixed padding and a light gray background, which the photo
			// branch above undoes when the row is reused.
			vh.imgPhoto.setVisibility(View.GONE);
			vh.tvContent.setPadding(7, 8, 10, 8);
			vh.llAll.setBackgroundColor(context.getResources().getColor(
					R.color.text_light_gray));
		}

		// The first entry, if it has photos, gets a white background in place of the restored one.
		if (position == 0 && pa.getPhotoList().size() != 0)
			vh.llAll.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		// An entry dated today, or one on the same calendar day as the previous entry, hides
		// tvNewDay, day and month and shows tvNewItem; otherwise the header shows. Position 0
		// skips the previous-entry comparison and is settled in the next block.
		Date currentTime = new Date();
		if (date.getDate() == currentTime.getDate()
				&& date.getMonth() == currentTime.getMonth()
				&& date.getYear() == currentTime.getYear()) {
			vh.tvNewDay.setVisibility(View.GONE);
			vh.tvNewItem.setVisibility(View.VISIBLE);
			vh.tvDay.setVisibility(View.GONE);
			vh.tvMonth.setVisibility(View.GONE);
		} else if (position != 0 && data.size() != 0 && lastDate != null)
			if (lastDate.getDate() == date.getDate()
					&& lastDate.getMonth() == date.getMonth()
					&& lastDate.getYear() == date.getYear()) {
				vh.tvNewDay.setVisibility(View.GONE);
				vh.tvNewItem.setVisibility(View.VISIBLE);
				vh.tvDay.setVisibility(View.GONE);
				vh.tvMonth.setVisibility(View.GONE);
			} else {
				vh.tvNewDay.setVisibility(View.VISIBLE);
				vh.tvNewItem.setVisibility(View.GONE);
				vh.tvDay.setVisibility(View.VISIBLE);
				vh.tvMonth.setVisibility(View.VISIBLE);
			}
		// The first entry, when not dated today, always shows its header, since there is no
		// earlier entry to share a day with.
		if (position == 0 && data.size() != 0) {
			if (new Date().getDate() != date.getDate()
					|| new Date().getMonth() != date.getMonth()
					|| new Date().getYear() != date.getYear()) {
				vh.tvNewDay.setVisibility(View.VISIBLE);
				vh.tvNewItem.setVisibility(View.GONE);
				vh.tvDay.setVisibility(View.VISIBLE);
				vh.tvMonth.setVisibility(View.VISIBLE);
			}
		}
		if (!isSelf && position == 0) {
			vh.tvDay.setVisibility(View.VISIBLE);
			vh.tvMonth.setVisibility(View.VISIBLE);
		}
		// Zero specs are UNSPECIFIED, so the row reports its natural size. The content container
		// takes that height and the measured width plus 20. Two cases take the bare measured
		// width: a single photo with no text, and any entry without photos.
		vh.llAll.measure(0, 0);
		ViewGroup.LayoutParams lp = vh.LLContent.getLayoutParams();
		lp.width = vh.llAll.getMeasuredWidth() + 20;
		if ((pa.getContent() == null || "".equals(pa.getContent()) || "null"
				.equals(pa.getContent())) && pa.getPhotoList().size() == 1) {
			lp.width = vh.llAll.getMeasuredWidth();
		}
		if ((pa.getContent() != null || !"".equals(pa.getContent()) || !"null"
				.equals(pa.getContent())) && pa.getPhotoList().size() == 0) {
			lp.width = vh.llAll.getMeasuredWidth();
		}

		lp.height = vh.llAll.getMeasuredHeight();
		vh.LLContent.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * Children of one inflated row, plus the text padding and row background they had when
	 * inflated.
	 */
	private class ViewHolder {
		TextView tvDay;
		TextView tvMonth;
		TextView tvNewDay;
		TextView tvNewItem;
		TextView tvContent;
		LinearLayout LLContent;
		LinearLayout LLZONG;
		LinearLayout LLTwo;
		LinearLayout LLThree;
		LinearLayout LLFour;
		ImageView imgTwo1;
		ImageView imgTwo2;
		ImageView imgThree1;
		ImageView imgThree2;
		ImageView imgThree3;
		ImageView imgFour1;
		ImageView imgFour2;
		ImageView imgFour3;
		ImageView imgFour4;
		ImageView imgPhoto;
		LinearLayout llURL;
		LinearLayout wenzhi;
		ImageView ivURLimg;
		TextView tvURLtitle;
		TextView countPhoto;
		LinearLayout llAll;
		int padLeft, padTop, padRight, padBottom;
		Drawable llAllBg;

	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setData(List<PhotoAlbum> data) {
		this.data = data;
	}

	/**
	 * Static helper, independent of the rows: it measures any view with unspecified width and
	 * height and returns the natural height it reports.
	 */
	public static int getHeight(View view) {

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}
}
