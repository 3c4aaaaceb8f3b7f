/*
 * Binds a list of PhotoAlbum posts to rows that show the poster's avatar and name, the text with a
 * five-line fold, an optional link card, one photo or a grid, likes and up to three comments, and
 * wires each row's buttons to business calls. getView rebuilds every field of a recycled row from
 * its album, then attaches listeners that call DoctorCircleBusiness, GroupBusiness or
 * AccountBusiness and, on success, patch the same PhotoAlbum objects and holder views in place
 * rather than reloading. The nested NoticeCommentAdapter renders a row's comments and reaches the
 * same album through dataListPosition, so replies and deletions are written to both lists. Posts
 * whose creator matches the stored USER_UID get a delete control, while other users' posts get
 * long-press popups for contacting a service account, per-user settings, blacklisting or removing
 * the bookmark.
 */
package com.galvobex.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.DoctorSoleCircleActivity;
import com.galvobex.android.R;
import com.galvobex.android.SetTACircleJurisDictionActivity;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.activities.user.PersonalCollectionListActivity;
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
 * The list passed to the constructor is kept by reference, so every removal done here also changes
 * the caller's list object.
 */
public class PersonalCollectionListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Posts backing the rows; a row's position is its index here, and delete callbacks remove
	 * entries from it directly.
	 */
	private List<PhotoAlbum> datalist;
	/**
	 * Host activity used for progress dialogs, toasts, starting screens for result and reloading
	 * after a blacklist change.
	 */
	private PersonalCollectionListActivity mActivity;
	/**
	 * Ids, as strings, of users already followed; compared with created_by to style the follow
	 * button and appended to after a successful follow.
	 */
	private List<String> followList;
	/**
	 * Holds the popup opened most recently; each long-press, delete or blacklist dialog overwrites
	 * it, and the button handlers cancel whatever it holds at the moment they run.
	 */
	private Dialog SelectMBdialog;

	private Handler handler;

	private String myTitle = "";
	private final static String check = "[a-zA-Z]+://[^\\s]*";

	/**
	 * Takes both the activity and a context: the context inflates rows and starts most screens,
	 * while the activity owns the progress dialog and toast helpers.
	 */
	public PersonalCollectionListAdapter(PersonalCollectionListActivity mActivity, Context context, List<PhotoAlbum> datalist, List<String> followList) {
		this.context = context;
		this.datalist = datalist;
		this.followList = followList;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// The count follows the live list size, so notifyDataSetChanged after a removal shrinks
		// the list at once.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	/**
	 * Ids are plain positions and shift when a post is deleted; BaseAdapter's default reports ids
	 * as unstable, which matches that.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one post row: turns photos into Image entries, reuses or creates the holder, resets
	 * every recycled field, fills text, link card, images, likes and comments, then attaches
	 * listeners. The listeners close over this call's album p, holder vh and position, so later
	 * callbacks update that album object.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		final PhotoAlbum p = datalist.get(position);

		// The last two Image arguments are constant sizes chosen by photo count, not read from the
		// photo: 250 by 180 when there is exactly one photo and 220 by 220 for each photo when
		// there are several.
		List<Image> itemList = new ArrayList<Image>();
		for (int i = 0; i < p.getPhotoList().size(); i++) {
			final Photo ph = p.getPhotoList().get(i);
			Image img;
			if (p.getPhotoList().size() == 1) {
				img = new Image(i, ph.getSmall_source(), ph.getMedium_source(), 250, 180);
			} else {
				img = new Image(i, ph.getSmall_source(), ph.getMedium_source(), 220, 220);
			}
			itemList.add(img);
		}

		// First use inflates the layout and caches every child view in a ViewHolder stored as the
		// tag; a recycled row skips the lookups and takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_ninegridlayout, parent, false);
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
			vh.tvHelp = (TextView)convertView.findViewById(R.id.nine_grid_help);
			vh.tvQuanwen = (TextView)convertView.findViewById(R.id.nine_grid_quanwen);

			vh.llURL = (LinearLayout) convertView.findViewById(R.id.grid_url_ll_s);
			vh.ivURLimg = (ImageView) convertView.findViewById(R.id.grid_url_img_s);
			vh.tvURLtitle = (TextView) convertView.findViewById(R.id.grid_url_title_s);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 重置
		if ("HELP".equals(p.getAlbum_type())) {
			vh.tvHelp.setVisibility(View.VISIBLE);
		} else {
			vh.tvHelp.setVisibility(View.GONE);
		}
		// The like/comment popup starts collapsed on each bind, and isHide must agree with
		// INVISIBLE so the first tap on the toggle opens it.
		vh.isHide = true;
		vh.zanAndCommentLL.setVisibility(View.INVISIBLE);
		UniversalImageLoadTool.disPlay(p.getUsericon(), vh.imgPhoto, R.drawable.default_photo_twoa, context);
		// 判断是否有科室
		if (p.getDeptName() != null && !"".equals(p.getDeptName()) && p.getFullname() != null && !"".equals(p.getFullname())) {
			// Keeps only the text after the first hyphen of the department name; with no hyphen
			// indexOf gives -1 and the whole name is kept. Example: department 'A-B' and name 'N'
			// display as 'N-B'.
			String deptname = p.getDeptName().substring(p.getDeptName().indexOf("-")+1);
			vh.tvName.setText(p.getFullname()+"-"+deptname);
			
		} else if(p.getFullname() != null && !"".equals(p.getFullname())){
			vh.tvName.setText(p.getFullname());
		} else {
			vh.tvName.setText("");
		}
		// 重置
		vh.isQuanwen = false;
		// The fold flag and the expand label are reset so a recycled row never starts unfolded;
		// the posted layout check decides whether the toggle appears again.
		vh.tvQuanwen.setVisibility(View.GONE);
		vh.tvQuanwen.setText("全文");
		vh.tvContent.setText("");
		// 判断是否有文字
		if (p.getContent() != null && !"".equals(p.getContent()) && !"null".equals(p.getContent())) {
			vh.tvContent.setText(p.getContent());
			vh.tvContent.setVisibility(View.VISIBLE);
			// 超过5行时可查看全文或收起
			final ViewHolder holder = vh;
			// getLineCount is only meaningful after layout, so the line check is posted to run
			// once the TextView has been laid out with the full text.
			vh.tvContent.post(new Runnable() {  
				
		        @Override  
		        public void run() {  
		            // 此时textView已经在界面上展示，如果行数大于5行则设置TextView显示行数为5  
		            int count = holder.tvContent.getLineCount();
		            if (count > 5) {
		            	holder.tvQuanwen.setVisibility(View.VISIBLE);
		            	holder.tvContent.setMaxLines(5);
		            	holder.tvQuanwen.setOnClickListener(new OnClickListener() {
		            		
		            		@Override
		            		public void onClick(View v) {
		            			// 300 lines serves as the unfolded limit; tapping again restores 5
		            			// lines and flips isQuanwen and the label back.
		            			if (!holder.isQuanwen) {
		            				holder.tvContent.setMaxLines(300);
		            				holder.isQuanwen = true;
		            				holder.tvQuanwen.setText("收起");
		            			}else {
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
		
		// The memo falls back to a fixed text when it is null or empty; a memo time, when present,
		// is shown relative through DateUtil.
		if (p.getMemo() != null && !"".equals(p.getMemo())) {
			vh.tvStatus.setText(p.getMemo());
			if (p.getMemoTime() != null) {
				vh.tvStatusTime.setVisibility(View.VISIBLE);
				vh.tvStatusTime.setText(DateUtil.getRellayTime(String.valueOf(p.getMemoTime().getTime())));
			}
		} else {
			vh.tvStatus.setText("没有留下行踪");
			vh.tvStatusTime.setVisibility(View.INVISIBLE);
		}
		vh.tvStatusTime.setVisibility(View.INVISIBLE);
		// Created times must match yyyy-MM-dd HH:mm:ss.SSS; the parsed millis go to
		// DateUtil.getRellayTime as a string. Any other format throws ParseException, which is
		// only printed, so tvTime is not updated for that row. The same formatter stamps comments
		// and likes created locally below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");// 小写的mm表示的是分钟
		Date date = new Date();
		try {
			date = sdf.parse(p.getCreated_time());
			vh.tvTime.setText(DateUtil.getRellayTime(String.valueOf(date.getTime())));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}// 发布时间
		
		// A post with a link shows the link card; its icon is chosen by SuffixUtil.convert on the
		// link description, codes 1 to 9 and 11 map to fixed file-type icons and any unlisted code
		// loads url_image.
		if (!"".equals(p.getUrl_address()) && p.getUrl_address() != null) {
			if (!"".equals(p.getUrl_describe()) && p.getUrl_describe() != null) {
				vh.tvURLtitle.setText(p.getUrl_describe());
				switch (SuffixUtil.convert(p.getUrl_describe())){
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
					//判断是否oss里面的文件
					
						if (p.getUrl_describe().matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
										vh.ivURLimg.setImageResource(R.drawable.file_icon);
						} else {
							UniversalImageLoadTool.disPlay(p.getUrl_image(), vh.ivURLimg, R.drawable.default_photo_two,context);
						}
					
					
					
					break;
				case 11:
					vh.ivURLimg.setImageResource(R.drawable.gif_icon);
					break;
				default:
					UniversalImageLoadTool.disPlay(p.getUrl_image(), vh.ivURLimg, R.drawable.default_photo_two,context);
					break;
				}
				
				
			} else {
				// Without a description the card title falls back to a fixed label and the icon is
				// left as set before.
				vh.tvURLtitle.setText("网页链接");
			}
			vh.llURL.setVisibility(View.VISIBLE);
			// With a link present the body is shown trimmed, and hidden when it is blank after
			// trimming.
			vh.tvContent.setVisibility(View.VISIBLE);
			
			if (p.getContent() == null || "".equals(p.getContent().trim())) {
				vh.tvContent.setVisibility(View.GONE);
			}else {
				vh.tvContent.setText(p.getContent().trim());
			}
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

		// Zero photos hide both image views, one photo uses the single scaled view, and two or
		// more go to the nine-grid layout.
		if (itemList.isEmpty()) {
			vh.ivMore.setVisibility(View.GONE);
			vh.ivOne.setVisibility(View.GONE);
		} else if (itemList.size() == 1) {
			vh.ivMore.setVisibility(View.GONE);
			vh.ivOne.setVisibility(View.VISIBLE);
			handlerOneImage(vh, itemList.get(0));
		} else {
			vh.ivMore.setVisibility(View.VISIBLE);
			vh.ivOne.setVisibility(View.GONE);
			vh.ivMore.setImagesData(itemList);
		}
		// Delete, follow and like-row views start hidden on each bind and are switched on below
		// only when this post's data calls for them.
		vh.imgDel.setVisibility(View.GONE);
		vh.tvGuanZhu.setVisibility(View.GONE);
		vh.tvLikeLL.setVisibility(View.GONE);

		vh.tvLocation.setVisibility(View.GONE);
		if (p.getLocation() != null && !"".equals(p.getLocation())) {
			vh.tvLocation.setVisibility(View.VISIBLE);
			vh.tvLocation.setText(p.getLocation());
		}

		// Likes and text comments share one list: an entry with like_it 1 reveals the likes row,
		// and only entries with non-empty text become commentData, so a pure like with empty
		// content is left out of the comment list.
		final List<PhotoAlbumComment> commentData = new ArrayList<PhotoAlbumComment>();
		for (PhotoAlbumComment pc : p.getPhotoAlbumCommentList()) {
			// 判断是否点赞
			if (pc.getLike_it() == 1) {
				vh.tvLikeLL.setVisibility(View.VISIBLE);
			}
			if (pc.getComment_content() != null && !"".equals(pc.getComment_content())) {
				commentData.add(pc);
			}
		}
		//判断是否有评论  隐藏
		if (commentData.size() == 0) {
			vh.lvComment.setVisibility(View.GONE);
		}else{
			vh.lvComment.setVisibility(View.VISIBLE);
		}
		// 这个是我的头像
		String uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
		if(uid.equals(p.getCreated_by()+"")){
			vh.imgDel.setVisibility(View.VISIBLE);
			vh.imgPhoto.setOnLongClickListener(null);
			vh.quanbu.setOnClickListener(null);
			vh.quanbu.setOnLongClickListener(null);
			vh.imgPhoto.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "true").putExtra("UserId", ""));
				}
			});
		}else{
			// Another user's avatar opens their profile by uid, passing an isUser value other than
			// 'true'.
			vh.imgPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId",p.getUid()+""));
				}
			});
			// Long-pressing another user's avatar opens a full-screen dimmed popup with a
			// service-chat entry, a per-user settings screen and blacklisting.
			vh.imgPhoto.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {

					SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams ps = window.getAttributes();
					ps.height = LayoutParams.MATCH_PARENT;
					ps.width = LayoutParams.MATCH_PARENT;
					ps.alpha = 1.0f;
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					// setContentView comes after show() because an AlertDialog installs its own
					// layout when shown, which would replace content set earlier; clearing
					// FLAG_ALT_FOCUSABLE_IM lets an input field in the window bring up the soft
					// keyboard.
					window.setContentView(R.layout.dialog_show_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					LinearLayout dialog_show_alert_ll = (LinearLayout) window.findViewById(R.id.dialog_show_alert_ll);
					TextView SetJurisdiction = (TextView) window.findViewById(R.id.SetJurisdiction_show);
					TextView SetReport = (TextView) window.findViewById(R.id.report_show);
					TextView addBlackList = (TextView) window.findViewById(R.id.adddBlackkk);
					SetReport.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// This entry opens ChatActivity with a fixed service account id and
							// nickname; nothing is sent to a server here.
							mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
							SelectMBdialog.cancel();
						}
					});
				
					// Tapping the popup's outer layout dismisses it.
					dialog_show_alert_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
						}
					});
					SetJurisdiction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Request code 0 routes the settings screen's result back to the host
							// activity's onActivityResult.
							mActivity.startActivityForResult(new Intent(mActivity, SetTACircleJurisDictionActivity.class).putExtra("Uid", p.getUid() + ""), 0);
							SelectMBdialog.cancel();
						}
					});
					addBlackList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The menu is cancelled before moveToBlacklist opens its confirmation,
							// which then takes over SelectMBdialog. The chat username is the uid
							// with the yj prefix, while the server call gets the bare uid.
							SelectMBdialog.cancel();
							moveToBlacklist("yj" + p.getUid(), p.getUid() + "");
						}
					});

					// Returning true consumes the long press, so on release Android does not also
					// run this view's click listener.
					return true;
				}
			});
			// Tapping the post body opens the single-post screen keyed by album id.
			vh.quanbu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, DoctorSoleCircleActivity.class).putExtra("albumlid", p.getAlbum_id()+""));
				}
			});
			// Long-pressing the body reuses the same popup layout, hides the blacklist entry and
			// relabels the settings entry so it removes the bookmark instead.
			vh.quanbu.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams ps = window.getAttributes();
					ps.height = LayoutParams.MATCH_PARENT;
					ps.width = LayoutParams.MATCH_PARENT;
					ps.alpha = 1.0f;
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					window.setContentView(R.layout.dialog_show_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					LinearLayout dialog_show_alert_ll = (LinearLayout) window.findViewById(R.id.dialog_show_alert_ll);
					TextView SetJurisdiction = (TextView) window.findViewById(R.id.SetJurisdiction_show);
					TextView SetReport = (TextView) window.findViewById(R.id.report_show);
					TextView addBlackList = (TextView) window.findViewById(R.id.adddBlackkk);
					
					addBlackList.setVisibility(View.GONE);
					SetJurisdiction.setText("删\t除\t收\t藏");
					dialog_show_alert_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
						}
					});
					SetReport.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
							SelectMBdialog.cancel();
						}
					});
					SetJurisdiction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// On SUCCEED the album object itself is removed from datalist, by
							// equality rather than position, and the list refreshed; any other
							// reply, message or error shows a failure toast.
							new DoctorCircleBusiness(context).deleteCollect(p.getAlbum_id()+"", new BusinessCallBack<GroupRoleReturn>() {
								
								@Override
								public void onSuccess(GroupRoleReturn results) {
									if ("SUCCEED".equals(results.getSuccess())) {
										Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
										// 刷新收藏
										datalist.remove(p);
										notifyDataSetChanged();
									}else {
										Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void onMessage(String msg) {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void onError(DirectorError exception) {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
							});
							// The popup closes as soon as the request is sent, without waiting for
							// the callback.
							SelectMBdialog.cancel();
						}
					});
					
					
					return true;
				}
			});
			// The follow button's look depends on followList: a followed creator gets grey text,
			// the followed background and a disabled button, otherwise white text and an enabled
			// button.
			vh.tvGuanZhu.setVisibility(View.VISIBLE);
			if (followList.contains(p.getCreated_by()+"")) {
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
		vh.tvGuanZhu.setVisibility(View.GONE);
		// Like names and the like button are rebuilt from the comment list on each bind; isZan,
		// zanID and zanPosition record the current user's own like so the button knows to remove
		// it.
		vh.tvLike.setText("");
		vh.imgLikeBt.setText("赞");
		vh.isZan = false;
		for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
			PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
			
			//判断是否点赞
			if (pc.getLike_it() == 1) {
				
				// Names are joined with an enumeration comma, so likes from A then B read 'A、B'; a
				// null full name is added as an empty string.
				if (vh.tvLike.getText().toString().equals("")) {
					String s = pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname();
					vh.tvLike.setText(s);
				}else {
					String sl = vh.tvLike.getText().toString();
					String s = pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname();
					vh.tvLike.setText(sl+"、"+s);
				}
			}
			
			
			// A like counts as the current user's when its creating user's id equals uid; if
			// several match, the last one wins.
			if(uid.equals(pc.getCreateUser().getId()+"")&&pc.getLike_it() == 1){
				
				vh.imgLikeBt.setText("取消");
				vh.isZan = true;
				vh.zanID = pc.getComment_id()+"";
				vh.zanPosition = i;
			}


		}

		// At most three comments show while folded, with the count link offering the rest.
		// Example: with five text comments the first three show and the link carries the number 5.
		final List<PhotoAlbumComment> displayComment = new ArrayList<PhotoAlbumComment>();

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

		// The inner adapter gets this row's position so its reply and delete handlers reach the
		// same album in datalist.
		final NoticeCommentAdapter adapter = new NoticeCommentAdapter(context, "PENGYOUQUAN", displayComment, false,position);
		vh.lvComment.setAdapter(adapter);
		// 定义是否展开评论
		vh.isOpenComment = false;
		final ViewHolder holder = vh;
		// The toggle swaps the inner adapter between the three-item displayComment and the full
		// commentData without rebuilding the row.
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
		// The signed-in user is read once per bind and attached as creator to comments and likes
		// added locally.
		final User user = new SharedPreferencesUtilsGet(context).getUser();
		// 评论点赞事件
		vh.zanAndComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isHide mirrors the popup's visibility, so each tap flips both.
				if (holder.isHide) {
					holder.zanAndCommentLL.setVisibility(View.VISIBLE);
					holder.isHide = false;
				} else {
					holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
					holder.isHide = true;
				}

			}
		});

		// 评论按钮
		vh.tvComentBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏评论和点赞布局
				holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
				holder.isHide = true;

				// Reply target '0' with an empty hint starts a top-level comment. The callback
				// passes the typed text in keyword[0] and the new comment id as text in
				// keyword[1], which Long.parseLong must be able to read.
				CommentAlertDialog dialog = new CommentAlertDialog(context, uid, "0", p.getAlbum_id() + "", "", new CommentAlertDialog.Callback() {
					@Override
					public void search(String... keyword) {
						holder.lvComment.setVisibility(View.VISIBLE);
						// 创建评论
						PhotoAlbumComment newComment = new PhotoAlbumComment();
						newComment.setComment_content(keyword[0]);
						long cid = Long.parseLong(keyword[1]);
						newComment.setComment_id(cid);
						newComment.setAlbum_id(p.getAlbum_id() + "");
						newComment.setReplyUser(null);
						newComment.setCreateUser(user);
						newComment.setLike_it(0);
						newComment.setCreated_time(sdf.format(new Date()));
						// The new comment goes into the album's list, so a rebind keeps it, and
						// into commentData, which the inner adapter now shows in full.
						p.getPhotoAlbumCommentList().add(newComment);
						commentData.add(newComment);
						adapter.setData(commentData);

						// After posting, the list stays expanded; with more than three comments
						// displayComment is refilled with the first three so collapsing shows
						// them, and the link is set to its collapse label.
						holder.isOpenComment = true;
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
				// The dialog window is anchored to the bottom at full width with no decor padding;
				// the soft input mode is set after show(), and toggleSoftInput then toggles the
				// keyboard.
				Window w = dialog.getWindow();
				w.setGravity(Gravity.BOTTOM);
				w.getDecorView().setPadding(0, 0, 0, 0);
				// This local p shadows the album only from here on; the callback above was written
				// before it and still refers to the album.
				LayoutParams p = w.getAttributes();
				p.width = LayoutParams.MATCH_PARENT;
				w.setAttributes(p);
				dialog.show();
				dialog.getWindow().setSoftInputMode(

				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// 点赞响应事件
		vh.imgLikeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With isZan set, the stored like id is deleted through delComment; otherwise a
				// like is created through GroupBusiness.readNotice with like_it '1' and reply_to
				// '0'.
				if(vh.isZan){
					// 已存在点赞值时，则进行取消点赞
					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					Map<String, String> parame = new HashMap<String, String>();
					// zanID is copied to a final local before the request, so the callback matches
					// the id that was actually sent.
					final String zanId = vh.zanID;
					parame.put("commentid", zanId);
					
					new DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {


						@Override
						public void onSuccess(CreateCommentReturn results) {
							//取消成功就去掉
							for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
								if (zanId.equals(p.getPhotoAlbumCommentList().get(i).getComment_id() + "")) {
									p.getPhotoAlbumCommentList().remove(i);
									break;
								}
							}
							vh.tvLike.setText("");
							vh.imgLikeBt.setText("赞");
							mActivity.cancelProgressDialog();
							mActivity.showToast("已取消！");
							vh.isZan = false;
							vh.zanAndCommentLL.setVisibility(View.INVISIBLE);
							vh.isHide = true;
							// 取消点赞 并重新显示
							int count = 0;
							for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
								PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
								
								//判断是否点赞
								if (pc.getLike_it() == 1) {
									String sName = pc.getCreateUser().getFullname();
									if (vh.tvLike.getText().toString().equals("")) {
										vh.tvLike.setText(sName);
									}else {
										String sl = vh.tvLike.getText().toString();
										vh.tvLike.setText(sl+"、"+sName);
									}
									count++;
								}

							}
							if (count <= 0) {
								vh.tvLikeLL.setVisibility(View.GONE);
							} else {

								vh.tvLikeLL.setVisibility(View.VISIBLE);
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
					
				}else{
					CreateCommentParams cparams = new CreateCommentParams();
					cparams.setCreated_by(uid);
					cparams.setLike_it("1");
					cparams.setReply_to("0");

					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					cparams.setAlbum_id(p.getAlbum_id() + "");
					new GroupBusiness(context).readNotice(cparams, new BusinessCallBack<PhotoAlbumCommentReturn>() {

						@Override
						public void onSuccess(PhotoAlbumCommentReturn results) {
							// 点赞成功，显示点赞布局和数据
							PhotoAlbumComment pc = new PhotoAlbumComment();
							// The reply's first success entry supplies the new comment id; the
							// local entry has empty content and like_it 1, so it counts as a like
							// but never as a comment, and zanPosition records the index it is
							// appended at.
							long cid = results.getSuccess().get(0).getComment_id();
							pc.setComment_id(cid);
							vh.zanID = cid+"";
							pc.setAlbum_id(p.getAlbum_id() + "");
							pc.setComment_content("");
							pc.setCreated_by(Integer.parseInt(uid));
							pc.setCreateUser(user);
							pc.setCreated_time(sdf.format(new Date()));
							pc.setLike_it(1);
							vh.zanPosition = p.getPhotoAlbumCommentList().size();
							p.getPhotoAlbumCommentList().add(pc);

							vh.tvLikeLL.setVisibility(View.VISIBLE);
							vh.imgLikeBt.setText("取消");
							vh.isZan = true;
							// The user's name is appended after a comma to any existing like text,
							// or set alone when the text is empty.
							if (vh.tvLike.getText() != null&&!"".equals(vh.tvLike.getText().toString())) {
								vh.tvLike.setText(vh.tvLike.getText().toString() + "、" + user.getFullname());
							} else {
								vh.tvLike.setText(user.getFullname());
							}

							mActivity.cancelProgressDialog();
							vh.zanAndCommentLL.setVisibility(View.INVISIBLE);
							vh.isHide = true;
						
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
		// 删除--------动态
		vh.imgDel.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Deleting an own post asks for confirmation in dialog_del_alert, hiding the first
				// text line and using the second for the prompt.
				SelectMBdialog = new AlertDialog.Builder(context).create();
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				WindowManager.LayoutParams ps = window.getAttributes();
				ps.height = LayoutParams.WRAP_CONTENT;
				ps.width = LayoutParams.MATCH_PARENT;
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
						// 删除--------动态
						mActivity.showProgressDialog();
						mActivity.updateProgressDialogMsg("正在删除。。。");

						Map<String, String> map = new HashMap<String, String>();
						map.put("albumid", p.getAlbum_id() + "");
						// On success the row is removed at the position captured when this row was
						// bound, the list reference is set again and the view refreshed.
						new DoctorCircleBusiness(context).delPhotoAlbum(map, new BusinessCallBack<CreateCommentReturn>() {
							@Override
							public void onSuccess(CreateCommentReturn results) {
								datalist.remove(position);
								setDatalist(datalist);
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

						// The confirmation closes as soon as the request is sent; the progress
						// dialog covers the wait for the reply.
						SelectMBdialog.cancel();
					}
				});

			}
		});

		// 关注
		vh.tvGuanZhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GalvoBexApplication.getInstance().getContactList().containsKey("yj" + p.getCreated_by() + "".toLowerCase()))
					Toast.makeText(mActivity, "此用户已是你的好友，无需关注了哦。。", 2000).show();
				else {
					// The follow request pairs the current uid with the poster's created_by; on
					// SUCCEED the id joins followList so later binds style the button as followed.
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("target", p.getCreated_by() + "");

					new DoctorCircleBusiness(context).addGuanzhu(map, new BusinessCallBack<GroupRoleReturn>() {
						@Override
						public void onSuccess(GroupRoleReturn results) {
							if (results.getSuccess().equals("SUCCEED")) {

								followList.add(p.getCreated_by() + "");
								vh.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
								Drawable background = context.getResources().getDrawable(R.drawable.shape_yi_follow_bg);
								vh.tvGuanZhu.setBackgroundDrawable(background);
								vh.tvGuanZhu.setText("已关注");
								vh.tvGuanZhu.setEnabled(false);
							} else
								Toast.makeText(context, "失败了", 2000).show();
						}

						// Message and error replies are ignored, leaving the button as it was.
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
		vh.tvCommentLook.setVisibility(View.GONE);
		vh.lvComment.setVisibility(View.GONE);
		vh.zanAndComment.setVisibility(View.GONE);
		return convertView;
	}
	// 移入黑名单
		private void moveToBlacklist(final String username,final 	String YswId) {
			// Asks for confirmation, then blacklists in two stages: the server call with YswId
			// first and, only on SUCCEED, the chat SDK calls with username on a background thread
			// so they stay off the UI thread. Results come back through runOnUiThread, where
			// success also reloads the activity with load(false, true).
			SelectMBdialog = new AlertDialog.Builder(mActivity).create();
			SelectMBdialog.show();
			Window window = SelectMBdialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			p.height = LayoutParams.WRAP_CONTENT;
			p.width = LayoutParams.MATCH_PARENT;
			p.alpha = 1.0f;
			p.dimAmount = 0.8f;
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_del_alert);
			SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// This layout's title view is relabelled for the blacklist prompt, unlike the post and
			// comment delete dialogs.
			TextView tixing = (TextView) window.findViewById(R.id.tixing);
			TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
			TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
			TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
			TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
			
			
			tv_info_a.setVisibility(View.GONE);
			tv_info_b.setVisibility(View.VISIBLE);
			tixing.setText("加入黑名单");
			tv_info_b.setText("\n加入黑名单，你将不能收到对方的消息，并且你们互相看不到对方分享的更新。\n");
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
					new AccountBusiness(mActivity).AddToBlacklist(String.valueOf(YswId), new BusinessCallBack<GroupReturn>() {

						@Override
						public void onSuccess(GroupReturn results) {
							// A reply other than SUCCEED leaves the confirmation open and shows
							// nothing.
							if("SUCCEED".equals(results.getSuccess())){
								final ProgressDialog pd = new ProgressDialog(mActivity);
								final String st1 = mActivity.getResources().getString(R.string.Is_moved_into_blacklist);
								final String st2 = mActivity.getResources().getString(R.string.Move_into_blacklist_success);
								final String st3 = mActivity.getResources().getString(R.string.Move_into_blacklist_failure);
								pd.setMessage(st1);
								// The progress dialog cannot be dismissed by touching outside;
								// only the worker's success or failure branch closes it.
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								new Thread(new Runnable() {
									public void run() {
										try {
											// 加入到黑名单
											EMContactManager.getInstance().addUserToBlackList(username, true);
											EMChatManager.getInstance().refuseInvitation(username);
											mActivity.runOnUiThread(new Runnable() {
												public void run() {
													pd.dismiss();
													// 刷新自己
													mActivity.load(false,true);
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
							// Message and error replies only close the confirmation.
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
	 * Sizes the single-image view from the Image's width and height converted by dip2px, caps the
	 * governing side at the screen width minus 80dp, then uses two thirds of the result. Example:
	 * with a cap of 600 and 250 by 180 converting to 750 by 540, width caps at 600, height becomes
	 * 600*180/250 = 432, and the view gets 400 by 288. A tap opens HackViewActivity with the
	 * medium URL as a one-item list at index 0.
	 */
	private void handlerOneImage(final ViewHolder viewHolder, final Image image) {
		ScreenTools screentools = ScreenTools.instance(context);
		int w = screentools.getScreenWidth() - screentools.dip2px(80);
		int imgWidth = screentools.dip2px(image.getWidth());
		int imgHeight = screentools.dip2px(image.getHeight());

		// Wider than tall caps the width; equal or taller caps the height against the same limit,
		// and the other side keeps the ratio.
		if (image.getWidth() > image.getHeight()) {
			if (imgWidth > w) {
				imgWidth = w;
				imgHeight = imgWidth * image.getHeight() / image.getWidth();
			}
		} else {
			if (imgHeight > w) {
				imgHeight = w;
				imgWidth = imgHeight * image.getWidth() / image.getHeight();
			}
		}

		android.view.ViewGroup.LayoutParams lp = viewHolder.ivOne.getLayoutParams();
		// Dividing before multiplying truncates first, so 101 becomes 101/3*2 = 66.
		lp.height = imgHeight / 3 * 2;
		lp.width = imgWidth / 3 * 2;
		viewHolder.ivOne.setLayoutParams(lp);

		viewHolder.ivOne.setClickable(true);
		viewHolder.ivOne.setScaleType(ScaleType.FIT_START);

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
	 * Replaces the list reference only; the caller still has to call notifyDataSetChanged.
	 */
	public void setDatalist(List<PhotoAlbum> datalist) {
		this.datalist = datalist;
	}

	/**
	 * Renders one post's comments with a fresh holder per row; data is whichever list it was last
	 * given, folded or full, while dataListPosition points back at the owning album in the outer
	 * datalist.
	 */
	class NoticeCommentAdapter extends BaseAdapter {
		private LayoutInflater lif;
		private List<PhotoAlbumComment> data;
		private Context context;
		private boolean isAdmin;
		private String type;
		private int dataListPosition;

		public NoticeCommentAdapter(Context context, String type, List<PhotoAlbumComment> data, boolean isAdmin,int dataListPosition) {
			this.context = context;
			this.data = data;
			lif = LayoutInflater.from(context);
			this.isAdmin = isAdmin;
			this.type = type;
			this.dataListPosition = dataListPosition;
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

		/**
		 * Swaps the backing list reference and refreshes; the outer row uses it to switch between
		 * the folded and full lists.
		 */
		public void setData(List<PhotoAlbumComment> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		/**
		 * Inflates a new row on every call and ignores v, so no listener carries over between
		 * comments; the creator's name falls back to the chat user name when the full name is
		 * null.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			String uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
			final ViewHolder vh = new ViewHolder();
			v = lif.inflate(R.layout.item_group_notice_comment, null);
			vh.imgDel = (ImageView) v.findViewById(R.id.item_group_notice_comment_del);
			vh.imgPhoto = (ImageView) v.findViewById(R.id.item_group_notice_comment_photo);
			vh.tvName = (TextView) v.findViewById(R.id.item_group_notice_comment_name);
			vh.tvContent = (TextView) v.findViewById(R.id.item_group_notice_comment_content);
			vh.tvTime = (TextView) v.findViewById(R.id.item_group_notice_comment_time);
			vh.tvReturn = (TextView) v.findViewById(R.id.item_group_notice_comment_return);
			vh.tvReturnName = (TextView) v.findViewById(R.id.item_group_notice_comment_tname);
			vh.totalRl = (RelativeLayout) v.findViewById(R.id.comment_rl);
			v.setTag(vh);

			final PhotoAlbumComment p = data.get(position);
			final long commentId = p.getComment_id();
			User u = p.getCreateUser();

			// In the PENGYOUQUAN mode used here the delete icon shows only on the current user's
			// own comments; the other mode hides it for non-admins and also shows it on own
			// comments.
			if ("PENGYOUQUAN".equals(type)) {
				vh.imgDel.setVisibility(View.GONE);
				if (uid.equals(u.getId() + "")) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			} else {// 圈子
				if (!isAdmin) {
					vh.imgDel.setVisibility(View.GONE);
				}
				if (uid.equals(u.getId() + "")) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}
			String userIcon = "";
			if (u.getUserIcon() == null) {
				userIcon = "";
			} else {
				userIcon = u.getUserIcon();
			}
			UniversalImageLoadTool.disPlay(userIcon, vh.imgPhoto, R.drawable.default_photo_twoa, context);
			// time
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");// 小写的mm表示的是分钟
			try {
				Date date = sdf.parse(p.getCreated_time());
				vh.tvTime.setText(DateUtil.getRellayTime(String.valueOf(date.getTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}// 发布时间

			String userName = u.getFullname();
			if (u.getFullname() == null) {
				userName = u.getChatUser().getUserName();
			}
			vh.tvName.setText(userName + "");

			// The reply marker and target name are shown only when both the creator's and the
			// reply target's full names are known.
			if (p.getReplyUser() != null) {
				if (u.getFullname() != null && p.getReplyUser().getFullname() != null) {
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
			// Comments by other users get a reply action on the whole row and a profile link on
			// the avatar; own comments link only to the user's own profile.
			if (!(user.getId()+"").equals(p.getCreateUser().getId()+"")) {
				vh.totalRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A reply targets the comment's creator with a reply hint; the new entry,
						// with replyUser set, goes into this adapter's list and the album's list
						// so a rebind keeps it.
						CommentAlertDialog dialog = new CommentAlertDialog(context, uid, p.getCreated_by() + "", p.getAlbum_id() + "", "回复" + "  " + p.getCreateUser().getFullname(), new CommentAlertDialog.Callback() {
							@Override
							public void search(String... keyword) {
								
								
								
								// 创建评论
								PhotoAlbumComment newComment = new PhotoAlbumComment();
								newComment.setComment_content(keyword[0]);
								long cid = Long.parseLong(keyword[1]);
								newComment.setComment_id(cid);
								newComment.setAlbum_id(p.getAlbum_id() + "");
								newComment.setReplyUser(p.getCreateUser());
								newComment.setCreateUser(user);
								newComment.setCreated_time(sdf.format(new Date()));
								newComment.setLike_it(0);
								data.add(newComment);
								datalist.get(dataListPosition).getPhotoAlbumCommentList().add(newComment);
								NoticeCommentAdapter.this.notifyDataSetChanged();
							}
						}, R.style.dialog_transparent_theme);
						Window w = dialog.getWindow();
						w.setGravity(Gravity.BOTTOM);
						w.getDecorView().setPadding(0, 0, 0, 0);
						// As in the outer adapter, this p shadows the comment only from here on.
						LayoutParams p = w.getAttributes();
						p.width = LayoutParams.MATCH_PARENT;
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
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId",u.getId()+""));
				}
			});
			}else{
				vh.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "true").putExtra("UserId", ""));
					}
				});
				
			}
			vh.imgDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A local dialog is used, so this confirmation leaves the outer SelectMBdialog
					// field untouched.
					final Dialog SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams p = window.getAttributes();
					p.height = LayoutParams.WRAP_CONTENT;
					p.width = LayoutParams.MATCH_PARENT;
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
							// The id is read from data at this row's position when the user
							// confirms.
							parame.put("commentid", data.get(position).getComment_id() + "");
							new DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {


								@Override
								public void onSuccess(CreateCommentReturn results) {
									// The album list can hold the comment at a different index
									// than data, because data may be folded and leaves out likes,
									// so the index is found by comment id.
									int delPosition = 0;//需要删除的评论的position
									
									for (int i = 0; i < datalist.get(dataListPosition).getPhotoAlbumCommentList().size(); i++) {
										
										PhotoAlbumComment pac = datalist.get(dataListPosition).getPhotoAlbumCommentList().get(i);
										if (commentId == pac.getComment_id()) {
											delPosition = i;
										}
									}
									data.remove(position);//删除自己的当前的适配器 的元素   刷新自己
									datalist.get(dataListPosition).getPhotoAlbumCommentList().remove(delPosition);//删除父亲的适配器的元素
									NoticeCommentAdapter.this.notifyDataSetChanged();
									// Both adapters refresh, so the outer row rebuilds its like
									// text and comment count from the album list.
									PersonalCollectionListAdapter.this.notifyDataSetChanged();
									Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onMessage(String msg) {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(DirectorError exception) {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
							});
							SelectMBdialog.cancel();
						}
					});
				}
			});

			return v;
		}

		/**
		 * Per-row view lookups for one comment; each getView builds its own instance.
		 */
		private class ViewHolder {
			ImageView imgDel;
			ImageView imgPhoto;
			TextView tvContent;
			TextView tvName;
			TextView tvReturn;
			TextView tvReturnName;
			TextView tvTime;
			RelativeLayout totalRl;
		}
	}

	/**
	 * Cached child views of one post row plus per-row UI state: isZan, zanID and zanPosition track
	 * the user's own like, and isHide, isOpenComment and isQuanwen mirror the popup, the comment
	 * fold and the text fold so each toggle knows which way to go.
	 */
	class ViewHolder {
		public
		TextView tvContent;
		public
		ListView lvComment;
		public
		TextView tvTime;
		public
		ImageView imgPhoto;
		public
		TextView tvComentBt;
		public
		TextView tvName;
		TextView tvLike, imgLikeBt,tvStatus,tvStatusTime;
		public
		NineGridlayout ivMore;
		public
		CustomImageView ivOne;
		ImageView imgDel,zanAndComment,ivURLimg;
		TextView tvGuanZhu,tvLocation,tvCommentLook,tvHelp,tvQuanwen,tvURLtitle;
		LinearLayout quanbu,zanAndCommentLL,tvLikeLL,llURL;
		/**
		 * Id of the user's like as text, sent as commentid when the like is removed.
		 */
		String zanID;
		int zanPosition;
		boolean isZan;
		boolean isHide;//隐藏弹层
		boolean isOpenComment;//是否打开了评论
		boolean isQuanwen;
	}

}
