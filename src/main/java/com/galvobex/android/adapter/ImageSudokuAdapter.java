/*
 * Turns a list of PhotoAlbum posts into feed rows for DoctorCircleActivity. Each row shows the
 * author, the post text with a five-line collapse, a link card, one photo or a grid of photos,
 * likes and the first comments. getView binds each row and attaches click handlers. Those handlers
 * call DoctorCircleBusiness, GroupBusiness or AccountBusiness, and their callbacks edit the shared
 * datalist entries and the row's ViewHolder in place. The inner NoticeCommentAdapter draws one
 * post's comments. It adds to and removes from the same list objects the outer row keeps, so both
 * adapters stay in step without a rebind.
 */
package com.galvobex.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.DoctorCircleActivity;
import com.galvobex.android.R;
import com.galvobex.android.SetTACircleJurisDictionActivity;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.view.NineGridlayout;
import com.galvobex.android.utils.DateUtil;
import com.galvobex.android.utils.ScreenTools;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.SuffixUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.view.CommentAlertDialog;
import com.galvobex.android.widget.viewflow.CustomImageView;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;
import com.galvobex.mshexpress.service.api.hospital.Image;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupReturn;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose data is owned by the activity: datalist and followList are the caller's own
 * list objects, and this class adds to and removes from them directly.
 */
public class ImageSudokuAdapter extends BaseAdapter {
	/**
	 * One field is shared by every popup this adapter opens. Each handler reads it when the click
	 * happens, so cancel() always acts on the dialog most recently stored here.
	 */
	private Dialog SelectMBdialog;
	private DoctorCircleActivity mActivity;
	private Context context;
	private List<PhotoAlbum> datalist;
	/**
	 * Ids of followed users, kept as strings. Rows test membership with created_by + "", and a
	 * successful follow adds to this list.
	 */
	private List<String> followList;
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	private Handler handler;
	private String myTitle ="";
	/**
	 * Passed back unchanged to mActivity.load after a user is blacklisted, so the reloaded feed
	 * uses the same search type.
	 */
	private String type_search;

	/**
	 * The references are stored as given, not copied. Removing a post here or adding to followList
	 * changes the caller's lists too.
	 */
	public ImageSudokuAdapter(DoctorCircleActivity mActivity, Context context, List<PhotoAlbum> datalist, List<String> followList,String type_search) {
		this.context = context;
		this.datalist = datalist;
		this.followList = followList;
		this.mActivity = mActivity;
		this.type_search = type_search;
	}

	@Override
	public int getCount() {
		// One row per post; the count follows datalist, which delete callbacks shrink before
		// calling notifyDataSetChanged.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so after a post is deleted they shift and do not identify posts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoAlbum p = datalist.get(position);
		final List<Image> itemList = new ArrayList<Image>();
		ViewHolder vh;
		// Every photo becomes an Image with fixed dp sizes: 250x180 when there is exactly one
		// photo, 220x220 otherwise. Only the single-photo case reads these sizes, in
		// handlerOneImage.
		for (int i = 0; i < p.getPhotoList().size(); i++) {
			Image img = null;
			Photo ph = p.getPhotoList().get(i);
			if (p.getPhotoList().size() == 1) {
				img = new Image(i, ph.getSmall_source(), ph.getMedium_source(), 250, 180);
			} else {
				img = new Image(i, ph.getSmall_source(), ph.getMedium_source(), 220, 220);
			}
			itemList.add(img);
		}

		// ViewHolder pattern: the view lookups run only when a row is first inflated. A recycled
		// row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ninegridlayout, parent, false);
			vh = new ViewHolder();
			vh.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
			vh.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);
			vh.imgPhoto = (ImageView) convertView.findViewById(R.id.nine_grid_photo);
			vh.lvComment = (ListView) convertView.findViewById(R.id.nine_grid_comment_list);
			vh.tvContent = (TextView) convertView.findViewById(R.id.nine_grid_content);
			vh.tvName = (TextView) convertView.findViewById(R.id.nine_grid_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.nine_grid_time);
			vh.tvLike = (TextView) convertView.findViewById(R.id.ninegrid_like_list_tv);
			vh.tvComentBt = (TextView) convertView.findViewById(R.id.ninegrid_comment_bt);
			vh.imgLikeBt = (TextView) convertView.findViewById(R.id.ninegrid_like_bt);
			vh.tvLikeLL = (LinearLayout) convertView.findViewById(R.id.ninegrid_like_ll);
			vh.imgDel = (ImageView) convertView.findViewById(R.id.doctor_circle_del);
			vh.tvGuanZhu = (TextView) convertView.findViewById(R.id.doctor_circle_guanzhu);
			vh.tvLocation = (TextView) convertView.findViewById(R.id.nine_grid_location);
			vh.quanbu = (LinearLayout) convertView.findViewById(R.id.quanbu);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.nine_grid_memo);
			vh.zanAndComment = (ImageView) convertView.findViewById(R.id.doctor_circle_others);
			vh.zanAndCommentLL = (LinearLayout) convertView.findViewById(R.id.zan_and_comment);
			vh.tvStatusTime = (TextView) convertView.findViewById(R.id.nine_grid_xingzong_time);
			vh.tvCommentLook = (TextView) convertView.findViewById(R.id.nine_grid_comment_other_tv);
			vh.tvHelp = (TextView) convertView.findViewById(R.id.nine_grid_help);
			vh.tvQuanwen = (TextView) convertView.findViewById(R.id.nine_grid_quanwen);
			vh.llURL = (LinearLayout) convertView.findViewById(R.id.grid_url_ll_s);
			vh.ivURLimg = (ImageView) convertView.findViewById(R.id.grid_url_img_s);
			vh.tvURLtitle = (TextView) convertView.findViewById(R.id.grid_url_title_s);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A post whose album_type is "HELP" shows the help marker. The else branch is needed so a
		// recycled row does not keep the marker.
		if ("HELP".equals(p.getAlbum_type())) {
			vh.tvHelp.setVisibility(View.VISIBLE);
		} else {
			vh.tvHelp.setVisibility(View.GONE);
		}
		// The like/comment action bar starts hidden for every bind; isHide is the flag the
		// ellipsis toggle reads.
		vh.isHide = true;
		vh.zanAndCommentLL.setVisibility(View.INVISIBLE);
		UniversalImageLoadTool.disPlay(p.getUsericon(), vh.imgPhoto, R.drawable.default_photo_twoa, context);
		// The name line shows the full name plus the department text after the first dash. For
		// example, dept "Surgery-Cardio" gives "Name-Cardio". With no dash, indexOf returns -1, so
		// substring(0) keeps the whole department.
		if (p.getDeptName() != null && !"".equals(p.getDeptName()) && p.getFullname() != null && !"".equals(p.getFullname())) {
			String deptname = p.getDeptName().substring(p.getDeptName().indexOf("-") + 1);
			vh.tvName.setText(p.getFullname() + "-" + deptname);
		} else if (p.getFullname() != null && !"".equals(p.getFullname())) {
			vh.tvName.setText(p.getFullname());
		} else {
			vh.tvName.setText("");
		}
		vh.isQuanwen = false;
		vh.tvQuanwen.setVisibility(View.GONE);
		vh.tvStatus.setText(p.getHospName());
		vh.tvStatusTime.setVisibility(View.GONE);

		// Created time is parsed with millisecond precision. On a ParseException the time view
		// keeps its previous text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date();
		try {
			date = sdf.parse(p.getCreated_time());
			vh.tvTime.setText(DateUtil.getRellayTime(date.getTime() + ""));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// The link card appears only for a non-empty url_address; otherwise it is hidden so a
		// recycled row loses the old card.
		if (!"".equals(p.getUrl_address()) && p.getUrl_address() != null) {
			if (!"".equals(p.getUrl_describe()) && p.getUrl_describe() != null) {
				vh.tvURLtitle.setText(p.getUrl_describe());
				// The value SuffixUtil returns for the description picks a fixed icon. Any value
				// without a case falls to default, which loads the link's url_image.
				switch (SuffixUtil.convert(p.getUrl_describe())) {
				case 1:
					vh.ivURLimg.setImageResource(R.drawable.img_icon);
					break;
				case 2:
					vh.ivURLimg.setImageResource(R.drawable.excel_icon);
					break;
				case 3:
					vh.ivURLimg.setImageResource(R.drawable.ppt_icon);
					break;
				case 4:
					vh.ivURLimg.setImageResource(R.drawable.rar_icon);
					break;
				case 5:
					vh.ivURLimg.setImageResource(R.drawable.txt_icon);
					break;
				case 6:
					vh.ivURLimg.setImageResource(R.drawable.mp3_icon);
					break;
				case 7:
					vh.ivURLimg.setImageResource(R.drawable.pdf_icon);
					break;
				case 8:
					vh.ivURLimg.setImageResource(R.drawable.video_icon);
					break;
				case 9:
					vh.ivURLimg.setImageResource(R.drawable.word_icon);
					break;
				case 10:
					// For case 10, a description matching this storage-host pattern shows the
					// generic file icon. Any other description loads url_image as the preview.
					if(p.getUrl_describe().matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")){
						vh.ivURLimg.setImageResource(R.drawable.file_icon);
					}else{
						UniversalImageLoadTool.disPlay(p.getUrl_image(), vh.ivURLimg, R.drawable.default_photo_two, context);
					}
					break;
				case 11:
					vh.ivURLimg.setImageResource(R.drawable.gif_icon);
					break;
				default:
					UniversalImageLoadTool.disPlay(p.getUrl_image(), vh.ivURLimg, R.drawable.default_photo_two, context);
					break;

				}
			} else {
				// Without a description the card gets a fixed title and the icon view is not
				// reset, so it keeps whatever it last showed.
				vh.tvURLtitle.setText("网页链接");
			}
			vh.llURL.setVisibility(View.VISIBLE);
			vh.tvContent.setVisibility(View.VISIBLE);
			// Blank content after trim hides the text view in this branch. The full-text block
			// below sets content and visibility again anyway.
			if (p.getContent() == null || "".equals(p.getContent().trim())) {
				vh.tvContent.setVisibility(View.GONE);
			} else {
				vh.tvContent.setText(p.getContent().trim());
			}
			// Addresses matching the storage-host pattern go to an ACTION_VIEW intent, so the
			// system picks an app to open the file. Every other address opens in
			// WebViewURLCLActivity through the "otherURL" extra.
			vh.llURL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (p.getUrl_address().matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(p.getUrl_address());
						intent.setData(content_url);
						context.startActivity(intent);
					} else {
						context.startActivity(new Intent(mActivity, WebViewURLCLActivity.class).putExtra("otherURL", p.getUrl_address()));
					}
				}
			});
		} else {
			vh.llURL.setVisibility(View.GONE);
		}
	
		/* 获取全文效果，解决长文展示Listview显示效果，点击【全文】链接改变显示状态 */
		vh.tvContent.setText("");
		// The toggle label starts as the collapsed-state text on each bind, and isQuanwen was
		// reset above to match.
		vh.tvQuanwen.setText("全文");
		// The literal text "null" is treated like missing content and hides the text view.
		if (p.getContent() != null && !"".equals(p.getContent())&&!"null".equals(p.getContent())) {
			vh.tvContent.setText(p.getContent());
			vh.tvContent.setVisibility(View.VISIBLE);
			final ViewHolder holder = vh;
			// getLineCount is only valid after layout, so the check is posted to run once the
			// TextView has measured the new text.
			vh.tvContent.post(new Runnable() {
				@Override
				public void run() {
					int count = holder.tvContent.getLineCount();
					// Text longer than five lines is cut to five and the toggle link shown.
					// Expanding sets 300 lines as a practical no-limit, and collapsing goes back
					// to five.
					if (count > 5) {
						holder.tvQuanwen.setVisibility(View.VISIBLE);
						holder.tvContent.setMaxLines(5);
						holder.tvQuanwen.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!holder.isQuanwen) {
									holder.tvContent.setMaxLines(300);
									holder.isQuanwen = true;
									holder.tvQuanwen.setText("收起");
								} else {
									holder.tvContent.setMaxLines(5);
									holder.isQuanwen = false;
									holder.tvQuanwen.setText("全文");
								}
							}
						});
					}
				}
			});
		} else {
			vh.tvContent.setVisibility(View.GONE);
		}

		// No photos hides both image views. Exactly one uses the sized single view, and two or
		// more go to the grid.
		if (itemList.isEmpty()) {
			vh.ivMore.setVisibility(View.GONE);
			vh.ivOne.setVisibility(View.GONE);
		} else if (itemList.size() == 1) { // 只有一张图
			vh.ivMore.setVisibility(View.GONE);
			vh.ivOne.setVisibility(View.VISIBLE);
			handlerOneImage(vh, itemList.get(0));
		} else { // 不止一张图
			vh.ivMore.setVisibility(View.VISIBLE);
			vh.ivOne.setVisibility(View.GONE);
			vh.ivMore.setImagesData(itemList);
		}
		
		/*******
		 * 隐藏功能
		 *******/
		vh.imgDel.setVisibility(View.GONE);
		// These start hidden on every bind; later steps make each visible only when its data calls
		// for it.
		vh.tvGuanZhu.setVisibility(View.GONE);
		vh.tvLikeLL.setVisibility(View.GONE);
		vh.tvLocation.setVisibility(View.GONE);

		/* 定位，checkin */
		if (p.getLocation() != null && !"".equals(p.getLocation())) {
			// Location text is shown only when the post has a non-empty location.
			vh.tvLocation.setVisibility(View.VISIBLE);
			vh.tvLocation.setText(p.getLocation());
		}

		final List<PhotoAlbumComment> commentDatab = new ArrayList<PhotoAlbumComment>();
		// One pass over the mixed list: any entry with like_it == 1 shows the like bar, and only
		// entries with non-empty content count as comments. For example, [like by A with empty
		// content, "hi" by B] gives one comment and a visible like bar.
		for (PhotoAlbumComment photoAlbumComment : p.getPhotoAlbumCommentList()) {
			if (photoAlbumComment.getLike_it() == 1)
				vh.tvLikeLL.setVisibility(View.VISIBLE);
			if (photoAlbumComment.getComment_content() != null && !"".equals(photoAlbumComment.getComment_content())) {
				commentDatab.add(photoAlbumComment);
			}
		}
		// Listeners below capture this list and edit it, so it must stay the same object for the
		// row's lifetime.
		final List<PhotoAlbumComment> commentData = commentDatab;
		if (commentData.size() == 0) {
			vh.lvComment.setVisibility(View.GONE);
		} else {
			vh.lvComment.setVisibility(View.VISIBLE);
		}
		
		// Current user id from preferences, compared as a string. An empty default never equals a
		// numeric created_by.
		String uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
		// The author's own post shows delete and drops both long-press listeners, which a recycled
		// row may still hold from another author's post.
		if (uid.equals(p.getCreated_by() + "")) {
			vh.imgDel.setVisibility(View.VISIBLE);
			vh.imgPhoto.setOnLongClickListener(null);
			vh.quanbu.setOnLongClickListener(null);
			vh.imgPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Own profile opens with isUser true and an empty UserId.
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "" + true).putExtra("UserId", ""));
				}
			});
		} else {
			vh.imgPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Another author's avatar opens their profile, passing their uid as a string.
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId", p.getUid() + ""));
				}
			});
			vh.imgPhoto.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// The dialog is shown before setContentView because AlertDialog installs its
					// own content when first shown; a layout set earlier would be replaced.
					SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.MATCH_PARENT;
					ps.width = WindowManager.LayoutParams.MATCH_PARENT;
					ps.alpha = 1.0f;
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					window.setContentView(R.layout.dialog_show_alert);
					// Clearing this flag lets the dialog's window interact with the soft keyboard.
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					LinearLayout dialog_show_alert_ll = (LinearLayout) window.findViewById(R.id.dialog_show_alert_ll);
					TextView SetJurisdiction = (TextView) window.findViewById(R.id.SetJurisdiction_show);
					TextView SetReport = (TextView) window.findViewById(R.id.report_show);
					TextView addBlackList = (TextView) window.findViewById(R.id.adddBlackkk);
					
					SetReport.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Report opens a chat with a fixed service account id instead of
							// sending a report request.
							mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
							SelectMBdialog.cancel();
						}
					});
					
					// The root layout fills the full-screen window, so a tap outside the buttons
					// cancels the dialog.
					dialog_show_alert_ll.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();

						}
					});

					SetJurisdiction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Request code 0, so the result is delivered to mActivity's
							// onActivityResult, not to this adapter.
							mActivity.startActivityForResult(new Intent(mActivity, SetTACircleJurisDictionActivity.class).putExtra("Uid", p.getUid()+""), 0);
							SelectMBdialog.cancel();
						}
					});
					
					addBlackList.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
							// The chat-side username is the uid with a "yj" prefix, while the
							// server blacklist call gets the bare uid.
							moveToBlacklist("yj"+p.getUid(),p.getUid()+"");
						}
					});
					// Returning true consumes the long press, so the avatar's click
					// listener does not fire when the finger lifts.
					return true;
				}
			});
			
			final ViewHolder holder = vh;
			// Long press on the post body reuses the same dialog layout with relabeled buttons.
			// The jurisdiction button becomes collect and the blacklist button becomes copy;
			// report keeps its meaning.
			vh.quanbu.setOnLongClickListener(new OnLongClickListener() {
                
				@Override
				public boolean onLongClick(View arg0) {
					SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.MATCH_PARENT;
					ps.width = WindowManager.LayoutParams.MATCH_PARENT;
					ps.alpha = 1.0f;
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					window.setContentView(R.layout.dialog_show_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					LinearLayout dialog_show_alert_ll = (LinearLayout) window.findViewById(R.id.dialog_show_alert_ll);
					TextView SetJurisdiction = (TextView) window.findViewById(R.id.SetJurisdiction_show);
					TextView SetReport = (TextView) window.findViewById(R.id.report_show);
					TextView addBlackList = (TextView) window.findViewById(R.id.adddBlackkk);
					
					Log.i("vh.tvContent.getText().toString().trim()------", holder.tvContent.getText().toString().trim());
					// The text is read from the holder when the press happens, so it is whatever
					// this row currently shows. With no text, the copy button is hidden.
					if(!"".equals(holder.tvContent.getText().toString().trim())){
						addBlackList.setText("复\t制");
					}else{
						addBlackList.setVisibility(View.GONE);
					}
					SetJurisdiction.setText("收\t藏");
					SetReport.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
							SelectMBdialog.cancel();
						}
					});
					
				    
					addBlackList.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);   
							cmb.setText(holder.tvContent.getText().toString()); 
							Toast.makeText(mActivity, "已复制", Toast.LENGTH_SHORT).show();
							SelectMBdialog.cancel();
						}
					});
					
					dialog_show_alert_ll.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();

						}
					});

					SetJurisdiction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Collect sends the album id; only a success value equal to "SUCCEED"
							// shows the added toast. The other callbacks do nothing, and the
							// dialog closes without waiting for the reply.
							DoctorCircleBusiness business = new DoctorCircleBusiness(context);
							business.addCollect(p.getAlbum_id() + "", new BusinessCallBack<GroupRoleReturn>() {
								@Override
								public void onSuccess(GroupRoleReturn results) {
									if ("SUCCEED".equals(results.getSuccess())) {
										Toast.makeText(context, "已添加到我的收藏", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onMessage(String msg) {
								}

								@Override
								public void onError(DirectorError exception) {
								}
							});
							SelectMBdialog.cancel();
						}
					});
					// Returning false leaves the long press unconsumed, unlike the avatar handler
					// above.
					return false;
				}
			});
			
			// The follow button is styled from followList: followed authors get the grey, disabled
			// look, others the active look.
			vh.tvGuanZhu.setVisibility(View.VISIBLE);
			if (followList.contains(p.getCreated_by() + "")) {
				vh.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
				Drawable background = context.getResources().getDrawable(R.drawable.shape_yi_follow_bg);
				vh.tvGuanZhu.setBackgroundDrawable(background);
				vh.tvGuanZhu.setText("已关注");
				vh.tvGuanZhu.setEnabled(false);
			} else {
				vh.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.white));
				Drawable background = context.getResources().getDrawable(R.drawable.version_update_download_bg);
				vh.tvGuanZhu.setBackgroundDrawable(background);
				vh.tvGuanZhu.setText("加关注");
				vh.tvGuanZhu.setEnabled(true);
			}
		}
		// This runs for own and others' posts alike, so the follow button ends hidden on every
		// row. The style set above remains what the click handler would start from.
		vh.tvGuanZhu.setVisibility(View.GONE);

		/** 点赞 */
		vh.tvLike.setText("");
		// Like state is rebuilt from scratch: text cleared, button back to the like label, isZan
		// false. The loop then sets them from the post's entries.
		vh.imgLikeBt.setText("赞");
		vh.isZan = false;
		for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
			PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
			if (pc.getLike_it() == 1) {
				if (vh.tvLike.getText().toString().equals("")) {
					// Liker names are joined with "、" in list order, a null name giving an empty
					// piece. For example, likes by A then B read "A、B".
					String s = pc.getCreateUser().getFullname()==null? "" : pc.getCreateUser().getFullname();
					vh.tvLike.setText(s);
				} else {
					String sl = vh.tvLike.getText().toString();
					String s = pc.getCreateUser().getFullname()==null? "" : pc.getCreateUser().getFullname();
					vh.tvLike.setText(sl + "、" + s);
				}
			}
			// When the current user's like is found, the button switches to cancel and zanID and
			// zanPosition record which entry an unlike must delete. If there are several, the last
			// one wins.
			if (uid.equals(String.valueOf(pc.getCreateUser().getId())) && pc.getLike_it() == 1) {
				vh.imgLikeBt.setText("取消");
				vh.isZan = true;
				vh.zanID = pc.getComment_id()+"";
				vh.zanPosition = i;
			}
		}

		List<PhotoAlbumComment> displayComment = new ArrayList<PhotoAlbumComment>();
		// More than three comments shows the first three and a view-all label with the total. For
		// example, 5 comments show three, with 5 in the label.
		if (commentData.size() > 3) {
			vh.tvCommentLook.setText("查看全部" + commentData.size() + "条评论");
			vh.tvCommentLook.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				PhotoAlbumComment pcm = commentData.get(i);
				displayComment.add(pcm);
			}
		} else {
			vh.tvCommentLook.setVisibility(View.GONE);
			for (PhotoAlbumComment pcm : commentData) {
				displayComment.add(pcm);
			}
		}

		// The inner adapter starts on the short list but holds both lists, so replies and deletes
		// made inside it reach both.
		final NoticeCommentAdapter adapter = new NoticeCommentAdapter(context, "PENGYOUQUAN", displayComment, false, position);
		adapter.allComments = commentData;
		adapter.shownComments = displayComment;
		vh.lvComment.setAdapter(adapter);
		// Comments start collapsed on each bind, matching the short list just given to the inner
		// adapter.
		vh.isOpenComment = false;
		final ViewHolder holder = vh;
		// The toggle swaps which list object the inner adapter shows. Both are the lists the inner
		// adapter edits, so changes made while either is shown stay visible after swapping.
		vh.tvCommentLook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.isOpenComment) {
					holder.tvCommentLook.setText("查看全部" + commentData.size() + "条评论");
					holder.isOpenComment = false;
					adapter.setData(displayComment);
				} else {
					holder.tvCommentLook.setText("收起评论");
					holder.isOpenComment = true;
					adapter.setData(commentData);
				}
			}
		});

		// The logged-in user is read once per bind and becomes the author of likes and comments
		// created from this row.
		final User user = new SharedPreferencesUtilsGet(context).getUser();
		// The ellipsis shows or hides the like/comment bar; isHide tracks the current state
		// because visibility alone is not checked.
		vh.zanAndComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (holder.isHide) {
					holder.zanAndCommentLL.setVisibility(View.VISIBLE);
					holder.isHide = false;
				} else {
					holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
					holder.isHide = true;
				}
			}
		});

		vh.tvComentBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
				holder.isHide = true;
				       
				// Reply target "0" makes this a top-level comment. The callback gets the text in
				// keyword[0] and the new comment id as a decimal string in keyword[1].
				CommentAlertDialog dialog = new CommentAlertDialog(context, uid, "0", p.getAlbum_id() + "","", new CommentAlertDialog.Callback() {
					@Override
					public void search(String... keyword) {
						holder.lvComment.setVisibility(View.VISIBLE);
						final PhotoAlbumComment newComment = new PhotoAlbumComment();
						newComment.setComment_content(keyword[0]);
						long cid=Long.parseLong(keyword[1]);
						newComment.setComment_id(cid);
						newComment.setAlbum_id(p.getAlbum_id() + "");
						newComment.setReplyUser(null);
						newComment.setCreateUser(user);
						newComment.setLike_it(0);
						// Uses the same pattern the bind parses with, so the new comment's time
						// displays like server times.
						newComment.setCreated_time(sdf.format(new Date()));
						// The new comment goes into both the post's full list and commentData, and
						// the inner adapter switches to the full list, which is why isOpenComment
						// becomes true.
						p.getPhotoAlbumCommentList().add(newComment);
						commentData.add(newComment);
						adapter.setData(commentData);
						holder.isOpenComment = true;
						// The short list is refilled with the first three so collapsing still
						// shows three. For example, adding a 4th comment to 3 refills the short
						// list with the first three and shows the collapse label.
						if (commentData.size() > 3) {
							displayComment.clear();
							for (int i = 0; i < 3; i++) {
								PhotoAlbumComment pcm = commentData.get(i);
								displayComment.add(pcm);
							}
							holder.tvCommentLook.setText("收起评论");
							holder.tvCommentLook.setVisibility(View.VISIBLE);
						} else {
							holder.tvCommentLook.setVisibility(View.GONE);
						}
					}
				}, R.style.dialog_transparent_theme);
				// Bottom-anchored, full-width comment box. Inside this block the name p refers to
				// the window's LayoutParams, not the post.
				Window w = dialog.getWindow();
				w.setGravity(Gravity.BOTTOM);
				w.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams p = w.getAttributes();
				p.width = WindowManager.LayoutParams.MATCH_PARENT;
				w.setAttributes(p);

				dialog.show();
				// The keyboard is requested both through the soft-input mode and by toggling the
				// input method, so it opens with the dialog.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// One button both likes and unlikes; isZan, set at bind or by the last callback, chooses
		// the path.
		vh.imgLikeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike deletes the like record by its comment id; the progress dialog stays up
				// until a callback runs.
				if (holder.isZan) {
					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					Map<String, String> parame = new HashMap<String, String>();
					parame.put("commentid", holder.zanID);
					DoctorCircleBusiness business = new DoctorCircleBusiness(context);
					business.delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
						@Override
						public void onSuccess(CreateCommentReturn results) {
							try {
								// zanPosition indexes photoAlbumCommentList, the full list of
								// likes and comments, not the filtered commentData. remove(int)
								// removes by index. The liker names are then rebuilt from what
								// remains.
								// The like is found again by its id: comments deleted since binding shift the indexes.
								for (int i = 0; i < datalist.get(position).getPhotoAlbumCommentList().size(); i++)
									if (holder.zanID.equals(datalist.get(position).getPhotoAlbumCommentList().get(i).getComment_id() + "")) holder.zanPosition = i;
								datalist.get(position).getPhotoAlbumCommentList().remove(holder.zanPosition);
								holder.tvLike.setText("");
								holder.imgLikeBt.setText("赞");
								mActivity.cancelProgressDialog();
								mActivity.showToast("已取消！");

								holder.isZan = false;
								holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
								holder.isHide = true;
								// After removal the liker names are rebuilt from what remains;
								// count decides whether the like bar stays visible.
								int count = 0;
								for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
									PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
									if (pc.getLike_it() == 1) {
										String sName = pc.getCreateUser().getFullname();
										if (holder.tvLike.getText().toString().equals("")) {
											holder.tvLike.setText(sName);
										} else {
											String sl = holder.tvLike.getText().toString();
											holder.tvLike.setText(sl + "、" + sName);
										}
										count++;
									}
								}
								if (count <= 0) {
									holder.tvLikeLL.setVisibility(View.GONE);
								} else {
									holder.tvLikeLL.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onMessage(String msg) {
							mActivity.cancelProgressDialog();
							mActivity.showToast("取消失败！");
						}

						@Override
						public void onError(DirectorError exception) {
							mActivity.cancelProgressDialog();
							mActivity.showToast("取消失败！");
						}
					});
				} else {
					// A like is created as a comment record with like_it "1" and reply_to "0",
					// sent through GroupBusiness.readNotice.
					CreateCommentParams cparams = new CreateCommentParams();
					cparams.setCreated_by(uid);
					cparams.setLike_it("1");
					cparams.setReply_to("0");
					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					
					cparams.setAlbum_id(p.getAlbum_id() + "");

					GroupBusiness group = new GroupBusiness(context);
					group.readNotice(cparams, new BusinessCallBack<PhotoAlbumCommentReturn>() {
						@Override
						public void onSuccess(PhotoAlbumCommentReturn results) {
							try {
								Log.i("CC", "results.getSuccess()------" + JSON.toJSONString(results.getSuccess()));
								PhotoAlbumComment pc = new PhotoAlbumComment();
								// The first returned record's id becomes zanID, so a later unlike
								// on this row can delete it without a rebind.
								long cid=results.getSuccess().get(0).getComment_id();
								pc.setComment_id(cid);
								holder.zanID = cid+"";
								pc.setAlbum_id(p.getAlbum_id() + "");
								pc.setComment_content("");
								pc.setCreated_by(Integer.parseInt(uid));
								pc.setCreateUser(user);
								pc.setCreated_time(sdf.format(new Date()));
								pc.setLike_it(1);
								// zanPosition takes the index the append below will use. For
								// example, a list of 4 entries gives 4.
								holder.zanPosition = p.getPhotoAlbumCommentList().size();
								p.getPhotoAlbumCommentList().add(pc);

								holder.tvLikeLL.setVisibility(View.VISIBLE);
								holder.imgLikeBt.setText("取消");
								holder.isZan = true;

								// The current user's name is appended with the same "、" separator
								// the bind uses.
								if (holder.tvLike.getText() != null && !"".equals(holder.tvLike.getText().toString())) {
									holder.tvLike.setText(holder.tvLike.getText().toString() + "、" + user.getFullname());
								} else {
									holder.tvLike.setText(user.getFullname());
								}
								mActivity.cancelProgressDialog();

								holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
								holder.isHide = true;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onMessage(String msg) {
							mActivity.cancelProgressDialog();
							mActivity.showToast("点赞失败！");
						}

						@Override
						public void onError(DirectorError exception) {
							mActivity.cancelProgressDialog();
							mActivity.showToast("点赞失败！");
						}
					});
				}
			}
		});
		
		// Delete is shown only on the author's own post; it asks for confirmation first.
		vh.imgDel.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				SelectMBdialog = new AlertDialog.Builder(context).create();
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				WindowManager.LayoutParams ps = window.getAttributes();
				ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
				ps.width = WindowManager.LayoutParams.MATCH_PARENT;
				ps.alpha = 1.0f;
				ps.dimAmount = 0.8f;
				window.setAttributes(ps);
				window.setContentView(R.layout.dialog_del_alert);
				SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
				TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
				TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
				TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
				tv_info_a.setVisibility(View.GONE);
				tv_info_b.setVisibility(View.VISIBLE);
				tv_info_b.setText(" \n是否确认删除所选内容?\n\n");
				cancel.setText("取消");
				sure.setText("确定");
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectMBdialog.cancel();
					}
				});

				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The progress dialog stays up until a callback; the confirm dialog itself
						// closes right after the request is sent.
						mActivity.showProgressDialog();
						mActivity.updateProgressDialogMsg("正在删除。。。");
						Map<String, String> map = new HashMap<String, String>();
						map.put("albumid", p.getAlbum_id() + "");
						DoctorCircleBusiness business = new DoctorCircleBusiness(context);
						business.delPhotoAlbum(map, new BusinessCallBack<CreateCommentReturn>() {
							@Override
							public void onSuccess(CreateCommentReturn results) {
								// position was captured at bind time; notifyDataSetChanged then
								// rebinds every visible row so later positions shift down.
								datalist.remove(position);
								notifyDataSetChanged();
								mActivity.cancelProgressDialog();
								mActivity.showToast("删除成功！");
							}

							@Override
							public void onMessage(String msg) {
								mActivity.cancelProgressDialog();
								mActivity.showToast("删除失败！");
							}

							@Override
							public void onError(DirectorError exception) {
								mActivity.cancelProgressDialog();
								mActivity.showToast("删除失败！");
							}
						});
						SelectMBdialog.cancel();
					}
				});
			}
		});

		// A user already in the app's contact list is not followed. Otherwise a successful follow
		// adds the id to followList, so rows bound later show them as followed, and restyles this
		// button at once.
		vh.tvGuanZhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GalvoBexApplication.getInstance().getContactList().containsKey("yj" + p.getCreated_by() + "".toLowerCase())) {
					Toast.makeText(mActivity, "此用户已是你的好友，无需关注了哦。。", 2 * 1000).show();
					return;
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("target", p.getCreated_by() + "");
					DoctorCircleBusiness business = new DoctorCircleBusiness(context);
					business.addGuanzhu(map, new BusinessCallBack<GroupRoleReturn>() {
						@Override
						public void onSuccess(GroupRoleReturn results) {
							if (results.getSuccess().equals("SUCCEED")) {
								followList.add(p.getCreated_by() + "");
								holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
								Drawable background = context.getResources().getDrawable(R.drawable.shape_yi_follow_bg);
								holder.tvGuanZhu.setBackgroundDrawable(background);
								holder.tvGuanZhu.setText("已关注");
								holder.tvGuanZhu.setEnabled(false);
							} else {
								Toast.makeText(context, "失败了", 2 * 1000).show();
							}
						}

						@Override
						public void onMessage(String msg) {
						}

						@Override
						public void onError(DirectorError exception) {
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the ListView
	 * to see it.
	 */
	public void setDatalist(List<PhotoAlbum> datalist) {
		this.datalist = datalist;
	}

	/**
	 * Per-row state that outlives a single bind: the toggles isZan, isHide, isOpenComment and
	 * isQuanwen, and the current user's like as zanID and zanPosition. getView resets all of it
	 * because rows are recycled.
	 */
	class ViewHolder {
		public TextView tvName, tvTime, tvContent, tvComentBt;
		boolean isZan, isHide, isOpenComment;
		/**
		 * Index into the post's full photoAlbumCommentList, not into the filtered comment list.
		 */
		int zanPosition;
		TextView tvStatus, tvStatusTime, tvLike, imgLikeBt, tvCommentLook, tvLocation, tvHelp, tvGuanZhu,tvQuanwen;
		boolean isQuanwen;
		String zanID;
		public CustomImageView ivOne;
		public NineGridlayout ivMore;
		public ListView lvComment;
		LinearLayout tvLikeLL, zanAndCommentLL,quanbu,llURL;
		ImageView ivURLimg;
		TextView tvURLtitle;
		public ImageView imgPhoto;
		ImageView zanAndComment, imgDel;
	}
	
	/**
	 * Confirms the blacklist, then asks the server first. Only after a success value equal to
	 * "SUCCEED" does it add the user to the chat blacklist and refuse their invitation, after
	 * which the feed reloads with type_search.
	 */
	private void moveToBlacklist(final String username,final String YswId){
		SelectMBdialog = new AlertDialog.Builder(mActivity).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_del_alert);
		SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tixing = (TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tixing.setText("加入黑名单");
		tv_info_b.setText("\n加入黑名单，你将不能收到对方的消息，" + "并且你们互相看不到对方分享的更新。\n");
		cancel.setText("取消");
		sure.setText("确定");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountBusiness business = new AccountBusiness(mActivity);
				business.AddToBlacklist(String.valueOf(YswId), new BusinessCallBack<GroupReturn>() {

					@Override
					public void onSuccess(GroupReturn results) {
						if ("SUCCEED".equals(results.getSuccess())) {
							// The three strings are read on the UI thread before the worker
							// starts, so the worker only needs the final locals.
							final ProgressDialog pd = new ProgressDialog(mActivity);
							final String st1 = mActivity.getResources().getString(R.string.Is_moved_into_blacklist);
							final String st2 = mActivity.getResources().getString(R.string.Move_into_blacklist_success);
							final String st3 = mActivity.getResources().getString(R.string.Move_into_blacklist_failure);
							pd.setMessage(st1);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							// The chat SDK calls run on a worker thread; every UI change goes back
							// through runOnUiThread.
							new Thread(new Runnable() {
								public void run() {

									try {
										// 在环信中加入黑名单
										EMContactManager.getInstance().addUserToBlackList(username, true);
										EMChatManager.getInstance().refuseInvitation(username);
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												pd.dismiss();
												mActivity.load(false, true,type_search);
												Toast.makeText(mActivity, st2, Toast.LENGTH_SHORT).show();
												SelectMBdialog.cancel();
											}
										});
									} catch (EaseMobException e) {
										e.printStackTrace();
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												pd.dismiss();
												Toast.makeText(mActivity, st3, Toast.LENGTH_SHORT).show();
												SelectMBdialog.cancel();
											}
										});
									}
								}
							}).start();
						}

					}

					@Override
					public void onMessage(String msg) {
						// A server message or error closes the confirmation dialog without further
						// feedback.
						SelectMBdialog.cancel();
					}

					@Override
					public void onError(DirectorError exception) {
						SelectMBdialog.cancel();
					}
				});
			}
		});

	}

	/**
	 * Sizes the single-photo view. The longer side is capped at screen width minus 80dp with the
	 * aspect ratio kept, and the result is scaled to two thirds. For example, with 250x180 at
	 * density 3 on a 1080px screen, the cap is 840, so 750x540 stays and becomes 500x360.
	 */
	private void handlerOneImage(ViewHolder viewHolder, final Image image) {
		ScreenTools screentools = ScreenTools.instance(context);
		int mMaxItemWidth = screentools.getScreenWidth() - screentools.dip2px(80);
		int width = screentools.dip2px(image.getWidth());
		int height = screentools.dip2px(image.getHeight());
		// Portrait and square images cap the height, landscape images cap the width; the other
		// side is scaled by the same ratio using integer math.
		if (image.getWidth() <= image.getHeight()) {
			if (height > mMaxItemWidth) {
				height = mMaxItemWidth;
				width = height * image.getWidth() / image.getHeight();
			}
		} else {
			if (width > mMaxItemWidth) {
				width = mMaxItemWidth;
				height = width * image.getHeight() / image.getWidth();
			}
		}

		LayoutParams params = viewHolder.ivOne.getLayoutParams();
		// Division happens before multiplication, so the result is truncated first, for example
		// 541/3*2 = 360.
		params.height = height / 3 * 2;
		params.width = width / 3 * 2;
		viewHolder.ivOne.setLayoutParams(params);
		viewHolder.ivOne.setClickable(true);
		viewHolder.ivOne.setScaleType(ScaleType.FIT_START);
		// The thumbnail loads the small source; a tap opens the viewer with only the medium source
		// at index 0.
		UniversalImageLoadTool.disPlay(image.getUrl(), viewHolder.ivOne, context);
		final ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(image.getMediumUrl());
		viewHolder.ivOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HackViewActivity.class);
				intent.putStringArrayListExtra("imageUrl", imageUrl);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}

		});
	}

	/**
	 * Comment list for one post. It keeps a reference to the list it shows and, through
	 * allComments and shownComments, to the outer row's full and short lists. It also keeps the
	 * post's index in datalist, so adds and deletes update every copy.
	 */
	class NoticeCommentAdapter extends BaseAdapter {
		private List<PhotoAlbumComment> data;
		private Context context;
		private LayoutInflater lif;
		private boolean isAdmin;
		private String type;
		private int dataListPosition;
		/**
		 * Both default to data in the constructor; the outer adapter assigns its full and short
		 * lists right after constructing.
		 */
		private List<PhotoAlbumComment> allComments, shownComments;

		public NoticeCommentAdapter(Context context, String type, List<PhotoAlbumComment> data, boolean isAdmin, int dataListPosition) {
			this.context = context;
			this.data = data;
			this.lif = LayoutInflater.from(context);
			this.isAdmin = isAdmin;
			this.type = type;
			this.dataListPosition = dataListPosition;
			this.allComments = this.shownComments = data;
		}

		@Override
		public int getCount() {
			// Counts whichever list setData last installed.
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
		public View getView(final int position, View v, ViewGroup parent) {
			final String uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
			ViewHolder vh = new ViewHolder();
			View view = lif.inflate(R.layout.item_group_notice_comment, null);
			vh.imgDel = (ImageView) view.findViewById(R.id.item_group_notice_comment_del);
			vh.imgPhoto = (ImageView) view.findViewById(R.id.item_group_notice_comment_photo);
			vh.tvName = (TextView) view.findViewById(R.id.item_group_notice_comment_name);
			vh.tvContent = (TextView) view.findViewById(R.id.item_group_notice_comment_content);
			vh.tvTime = (TextView) view.findViewById(R.id.item_group_notice_comment_time);
			vh.tvReturn = (TextView) view.findViewById(R.id.item_group_notice_comment_return);
			vh.tvReturnName = (TextView) view.findViewById(R.id.item_group_notice_comment_tname);
			vh.totalRl = (RelativeLayout) view.findViewById(R.id.comment_rl);
			view.setTag(vh);

			final PhotoAlbumComment p = data.get(position);
			final long commentId = p.getComment_id();
			User u = p.getCreateUser();
			// In the "PENGYOUQUAN" type only the comment's author sees delete. Otherwise a
			// non-admin has it hidden unless they wrote the comment, and an admin keeps the
			// layout's default.
			if ("PENGYOUQUAN".equals(type)) { // pyq
				vh.imgDel.setVisibility(View.GONE);
				if (uid.equals(u.getId() + "")) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			} else {
				if (!isAdmin) {
					vh.imgDel.setVisibility(View.GONE);
				}
				//如果是自己
				if (uid.equals(u.getId() + "")) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}
			String userIcon = u.getUserIcon() == null ? "" : u.getUserIcon();
			UniversalImageLoadTool.disPlay(userIcon, vh.imgPhoto, R.drawable.default_photo_twoa, context);

			// Same timestamp pattern as the outer rows; a ParseException leaves the inflated
			// layout's time text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			try {
				date = sdf.parse(p.getCreated_time());
				vh.tvTime.setText(DateUtil.getRellayTime(date.getTime() + ""));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String userName = u.getFullname();
			// Without a full name, the chat user's name is shown instead.
			if (u.getFullname() == null) {
				userName = u.getChatUser().getUserName();
			}
			vh.tvName.setText(userName + "");
			
			// Reply marker and target name are shown only when both the author and the replied-to
			// user have full names.
			if (p.getReplyUser() != null && u.getFullname() != null) {
				if (p.getReplyUser().getFullname() != null) {
					vh.tvName.setText(userName);
					vh.tvReturnName.setText(p.getReplyUser().getFullname());
					vh.tvReturn.setVisibility(View.VISIBLE);
					vh.tvReturnName.setVisibility(View.VISIBLE);
				}
			}
			String content = "";
			if (p.getComment_content() != null) {
				content = p.getComment_content();
			}
			vh.tvContent.setText(content);
			final User user = new SharedPreferencesUtilsGet(context).getUser();
			// Tapping your own comment's avatar opens your profile; your own comments have no
			// reply handler.
			if (String.valueOf(user.getId()).equals(String.valueOf(p.getCreateUser().getId()))) {
				// goto personal center
				vh.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "" + true).putExtra("UserId", ""));
					}
				});
			} else {
				vh.totalRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Replying targets the comment's author through created_by and prefills a
						// hint with their name.
						CommentAlertDialog dialog = new CommentAlertDialog(context, uid, p.getCreated_by()+"", p.getAlbum_id() + "","回复  "+ p.getCreateUser().getFullname(), new CommentAlertDialog.Callback() {
							@Override
							public void search(String... keyword) {
								PhotoAlbumComment newComment = new PhotoAlbumComment();
								newComment.setComment_content(keyword[0]);
								long cid=Long.parseLong(keyword[1]);
								newComment.setComment_id(cid);
								newComment.setAlbum_id(p.getAlbum_id() + "");
								newComment.setReplyUser(p.getCreateUser());
								newComment.setCreateUser(user);
								newComment.setCreated_time(sdf.format(new Date()));
								// data is the same list object the outer adapter passed in
								// (displayComment or commentData), so this add also appears there.
								// The full comment list gets it too when the shorter list is shown.
								// The post's photoAlbumCommentList gets it too, so a rebind keeps it.
								data.add(newComment);
								if (data != allComments) allComments.add(newComment);
								// dataListPosition was fixed when the outer row built this
								// adapter.
								datalist.get(dataListPosition).getPhotoAlbumCommentList().add(newComment);
								notifyDataSetChanged();
							}
						}, R.style.dialog_transparent_theme);
						Window w = dialog.getWindow();
						w.setGravity(Gravity.BOTTOM);
						w.getDecorView().setPadding(0, 0, 0, 0);
						WindowManager.LayoutParams p = w.getAttributes();
						p.width = WindowManager.LayoutParams.MATCH_PARENT;
						w.setAttributes(p);

						dialog.show();
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				vh.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId", u.getId() + ""));
					}
				});
			}

			// Asks for confirmation before deleting a comment; each dialog is a local, not the
			// outer shared field.
			vh.imgDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams p = window.getAttributes();
					p.height = WindowManager.LayoutParams.WRAP_CONTENT;
					p.width = WindowManager.LayoutParams.MATCH_PARENT;
					p.alpha = 1.0f;
					p.dimAmount = 0.8f;
					window.setAttributes(p);
					window.setContentView(R.layout.dialog_del_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
					TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
					TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
					TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
					tv_info_a.setVisibility(View.GONE);
					tv_info_b.setVisibility(View.VISIBLE);
					tv_info_b.setText("\n是否确认删除所选内容?\n\n");
					cancel.setText("取消");
					sure.setText("确定");
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SelectMBdialog.cancel();
						}
					});
					sure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, String> parame = new HashMap<String, String>();
							// The id is read from data at click time, while commentId below was
							// fixed at bind time.
							parame.put("commentid", data.get(position).getComment_id()+"");
							DoctorCircleBusiness business = new DoctorCircleBusiness(context);
							business.delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
								@Override
								public void onSuccess(CreateCommentReturn results) {
									// Finds the comment's index in the post's full list by the
									// bind-time id; when several entries match, the last one wins.
									int delPosition = 0;
									for(int i=0;i<datalist.get(dataListPosition).getPhotoAlbumCommentList().size();i++){
										PhotoAlbumComment pac=datalist.get(dataListPosition).getPhotoAlbumCommentList().get(i);
										if(commentId==pac.getComment_id()){
											delPosition=i;
										}
									}
									// Removed by object from the other lists. List.remove(Object)
									// returns false when the object is absent, so a list that is
									// the same object as data is not changed twice.
									PhotoAlbumComment removed = data.remove(position);
									allComments.remove(removed);
									shownComments.remove(removed);
									datalist.get(dataListPosition).getPhotoAlbumCommentList().remove(delPosition);
									notifyDataSetChanged();
									Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onMessage(String msg) {
								}

								@Override
								public void onError(DirectorError exception) {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
							});
							// The confirm dialog closes as soon as the request is sent; the result
							// appears later as a toast.
							SelectMBdialog.cancel();
						}
					});
				}
			});
			return view;
		}

		/**
		 * Swaps which list is shown and refreshes. Later replies and deletes act on this list
		 * object.
		 */
		public void setData(List<PhotoAlbumComment> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView imgDel, imgPhoto;
			TextView tvName, tvContent, tvTime, tvReturn, tvReturnName;
			RelativeLayout totalRl;
		}
	}
}
