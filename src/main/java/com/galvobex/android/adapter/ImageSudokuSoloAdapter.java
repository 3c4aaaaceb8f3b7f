/*
 * Binds a list of PhotoAlbum posts to feed rows and handles the actions on each row. getView fills
 * a recycled row from one post: the author line, folding text, a link preview, one image or a
 * grid, the like names and up to three comments shown at first. Its click handlers call
 * DoctorCircleBusiness, GroupBusiness or AccountBusiness, and their callbacks edit the post's
 * comment list in place, so a later rebind shows the same state. The nested NoticeCommentAdapter
 * draws the comment rows and edits both its own list and the parent post's list. datalist,
 * followList and the SelectMBdialog field are shared by all rows and their callbacks.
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
 * 展示式朋友圈//专科圈 适配器
 */
public class ImageSudokuSoloAdapter extends BaseAdapter{
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	private Context context ;
	/**
	 * Holds whichever dialog was opened last: the long-press menu, the delete confirmation or the
	 * blacklist confirmation. Each open replaces the reference, and the cancel() calls in
	 * callbacks act on whatever the field holds when they run.
	 */
	private Dialog SelectMBdialog;
	private Handler handler;
	/**
	 * The backing list for the rows. Delete, like and comment callbacks change it, and the
	 * PhotoAlbumComment lists inside it, in place.
	 */
	private List<PhotoAlbum> datalist;
	private String myTitle="";
	/**
	 * Ids of followed users, kept as strings and compared with created_by + "". A successful
	 * follow appends to it, so later binds show the followed style.
	 */
	private List<String> followList;
	private String type_search;
	/**
	 * Swaps the list reference only; the caller has to call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setDatalist(List<PhotoAlbum> datalist) {
		this.datalist = datalist;
	}
	private DoctorSoleCircleActivity mActivity;
	/**
	 * mActivity shows progress dialogs and toasts and starts activities for results; context
	 * inflates rows, reads resources and reads SharedPreferences.
	 */
	public ImageSudokuSoloAdapter(DoctorSoleCircleActivity mActivity,Context context , 
								List<PhotoAlbum> datalist,List<String> followList,String type_search){
		this.context = context ;
		this.datalist = datalist;
		this.followList = followList;
		this.mActivity = mActivity;
		this.type_search = type_search;
	}

	@Override
	public int getCount() {
		// datalist must be non-null before the list asks for its size.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so after a post is removed every later row's id goes down
		// by one.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PhotoAlbum p = datalist.get(position);
		// Each photo becomes an Image with its index, small and medium URLs, and base sizes in dp.
		List<Image> itemList = new ArrayList<Image>();

			for(int i=0;i<p.getPhotoList().size();i++){
				Photo ph = p.getPhotoList().get(i);
				Image img;
				// A single photo gets 250x180 so it can be drawn large in handlerOneImage. With
				// two or more photos each tile is 220x220 for the grid.
				if(p.getPhotoList().size()==1){
					img = new Image(i,ph.getSmall_source(),ph.getMedium_source(),250,180);
				}else{
					img = new Image(i,ph.getSmall_source(),ph.getMedium_source(),220,220);
				}
				itemList.add(img);
			}
		
		final ViewHolder holder ;
		// When the ListView passes a recycled row, the holder comes from its tag. That is why
		// every visibility, text and flag below is set again for each post instead of being left
		// at the layout defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ninegridlayout, parent,false);
			holder = new ViewHolder();
			holder.ivMore = (NineGridlayout)convertView.findViewById(R.id.iv_ngrid_layout);
			holder.ivOne = (CustomImageView)convertView.findViewById(R.id.iv_oneimage);
			holder.imgPhoto = (ImageView)convertView.findViewById(R.id.nine_grid_photo);
			holder.lvComment = (ListView)convertView.findViewById(R.id.nine_grid_comment_list);
			holder.tvContent = (TextView)convertView.findViewById(R.id.nine_grid_content);
			holder.tvName = (TextView)convertView.findViewById(R.id.nine_grid_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.nine_grid_time);
			holder.tvLike = (TextView)convertView.findViewById(R.id.ninegrid_like_list_tv);
			holder.tvComentBt = (TextView)convertView.findViewById(R.id.ninegrid_comment_bt);
			holder.imgLikeBt = (TextView)convertView.findViewById(R.id.ninegrid_like_bt);
			holder.tvLikeLL = (LinearLayout) convertView.findViewById(R.id.ninegrid_like_ll);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.doctor_circle_del);
			holder.tvGuanZhu = (TextView) convertView.findViewById(R.id.doctor_circle_guanzhu);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.nine_grid_location);
			holder.quanbu = (LinearLayout)convertView.findViewById(R.id.quanbu);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.nine_grid_memo);
			holder.zanAndComment = (ImageView) convertView.findViewById(R.id.doctor_circle_others);
			holder.zanAndCommentLL = (LinearLayout) convertView.findViewById(R.id.zan_and_comment);
			holder.tvStatusTime = (TextView) convertView.findViewById(R.id.nine_grid_xingzong_time);
			holder.tvCommentLook = (TextView) convertView.findViewById(R.id.nine_grid_comment_other_tv);
			holder.tvHelp = (TextView) convertView.findViewById(R.id.nine_grid_help);
			holder.tvQuanwen = (TextView) convertView.findViewById(R.id.nine_grid_quanwen);
			holder.llURL = (LinearLayout) convertView.findViewById(R.id.grid_url_ll_s);
			holder.ivURLimg = (ImageView) convertView.findViewById(R.id.grid_url_img_s);//url图片
			holder.tvURLtitle = (TextView) convertView.findViewById(R.id.grid_url_title_s);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Only an album_type of exactly "HELP" shows the help marker.
		if("HELP".equals(p.getAlbum_type())){
			holder.tvHelp.setVisibility(View.VISIBLE);
		}else{
			holder.tvHelp.setVisibility(View.GONE);
		}
		
		// The like/comment popup always starts hidden, and isHide is set to match so the first tap
		// on zanAndComment opens it.
		holder.isHide = true;
		holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
		UniversalImageLoadTool.disPlay(p.getUsericon(),holder.imgPhoto, R.drawable.default_photo_twoa, context);
		
		// The department is cut after its first "-". For example, a name "Name" with department
		// "Hosp-Cardio" shows "Name-Cardio". With no "-", indexOf gives -1, the cut starts at 0
		// and the whole department is kept.
		if(p.getDeptName()!=null && !"".equals(p.getDeptName()) 
				&& p.getFullname()!=null && !"".equals(p.getFullname())){
			String deptname = p.getDeptName().substring(p.getDeptName().indexOf("-") + 1);
			holder.tvName.setText(p.getFullname() + "-" + deptname);
		}else if(p.getFullname()!=null && !"".equals(p.getFullname())){
			holder.tvName.setText(p.getFullname());
		}else{
			holder.tvName.setText("");
		}

		//全文
		holder.isQuanwen = false;
		holder.tvQuanwen.setVisibility(View.GONE);
		holder.tvContent.setText("");
		// The literal string "null" counts as no content, as do null and empty.
		if (p.getContent()!=null&& !"".equals(p.getContent())
				&&!"null".equals(p.getContent())) {
			holder.tvContent.setText(p.getContent());
			holder.tvContent.setVisibility(View.VISIBLE);
			// getLineCount is only valid after the TextView has been laid out with the new text,
			// so the check runs in a Runnable posted to the view. More than five lines shows the
			// toggle and folds the text to five lines.
			holder.tvContent.post(new Runnable() {
				@Override
				public void run() {
					final int i = holder.tvContent.getLineCount();
					if (i>5) {
						holder.tvQuanwen.setVisibility(View.VISIBLE);
						holder.tvContent.setMaxLines(5);
						holder.tvQuanwen.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// isQuanwen tracks the fold. Expanding sets 300 max lines as a
								// practical no-limit and changes the label to collapse; collapsing
								// goes back to five lines.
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
		}else {
			holder.tvContent.setVisibility(View.GONE);
		}
		
		// The memo shows the author's status text; an empty or null memo shows a placeholder.
		if (p.getMemo()!=null&&!"".equals(p.getMemo())) {
			holder.tvStatus.setText(p.getMemo());
			if (p.getMemoTime()!=null) {
				holder.tvStatusTime.setVisibility(View.VISIBLE);
				holder.tvStatusTime.setText(DateUtil.getRellayTime(String.valueOf(p.getMemoTime().getTime())));
			}
		}else {
			holder.tvStatus.setText("没有留下行踪");
			holder.tvStatusTime.setVisibility(View.INVISIBLE);
		}
		holder.tvStatusTime.setVisibility(View.INVISIBLE);
		
		// created_time must match yyyy-MM-dd HH:mm:ss.SSS. On a ParseException the trace is
		// printed and tvTime keeps its earlier text. The same formatter stamps locally created
		// likes and comments below, so they use the server format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date d = new Date();
		try {
			d= sdf.parse(p.getCreated_time());
			holder.tvTime.setText(DateUtil.getRellayTime(String.valueOf(d.getTime())));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		//URL相关
		if(!"".equals(p.getUrl_address())&&p.getUrl_address()!=null){
			if(!"".equals(p.getUrl_describe())&&p.getUrl_describe()!=null){
					holder.tvURLtitle.setText(p.getUrl_describe());
					//根据后缀更换图片icon 
					switch (SuffixUtil.convert(p.getUrl_describe())) {
						case 3://ppt
							 holder.ivURLimg.setImageResource(R.drawable.ppt_icon);
							break;
						case 4://rar
							 holder.ivURLimg.setImageResource(R.drawable.rar_icon);
							break;
						case 5://txt
							 holder.ivURLimg.setImageResource(R.drawable.txt_icon);
							break;
						case 6://mp3
							 holder.ivURLimg.setImageResource(R.drawable.mp3_icon);
							break;
						case 7://pdf
							 holder.ivURLimg.setImageResource(R.drawable.pdf_icon);
							break;
						case 8://video
							 holder.ivURLimg.setImageResource(R.drawable.video_icon);
							break;
						case 9://doc
							 holder.ivURLimg.setImageResource(R.drawable.word_icon);
							break;
						case 2://excel
							 holder.ivURLimg.setImageResource(R.drawable.excel_icon);
							break;
						case 1://img
							 holder.ivURLimg.setImageResource(R.drawable.img_icon);
							break;
						case 11://gif
							holder.ivURLimg.setImageResource(R.drawable.gif_icon);
							break;
						case 10://unknow
							// Within code 10, a description that is an http URL on an
							// oss-cn-...aliyuncs.com host gets the generic file icon instead of a
							// remote image.
							String check = "^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$";
							boolean isMatched = p.getUrl_describe().matches(check);
							if(isMatched){
								holder.ivURLimg.setImageResource(R.drawable.file_icon);
							}else{
								UniversalImageLoadTool.disPlay(p.getUrl_image(), holder.ivURLimg, R.drawable.default_photo_two, context);
							}
							break;
						default:
								 //设置网页图标
							 UniversalImageLoadTool.disPlay(p.getUrl_image(), holder.ivURLimg, R.drawable.default_photo_two, context);
							break;
					}
			}else{
				holder.tvURLtitle.setText("网页链接");
			}
			holder.llURL.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.VISIBLE);
			// When a link card is shown, the content is trimmed; if only whitespace is left, the
			// text view is hidden.
			if(p.getContent()==null || "".equals(p.getContent().trim())){
				holder.tvContent.setVisibility(View.GONE);
			}else{
				holder.tvContent.setText(p.getContent().trim());
			}
			
			holder.llURL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An address matching the object-storage URL pattern is opened with a system
					// ACTION_VIEW intent, so another app handles the file. Any other address opens
					// in WebViewURLCLActivity through the otherURL extra.
					String check = "^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$";
					boolean isMatched = p.getUrl_address().matches(check);
					if(isMatched){
						 Intent intent = new Intent();         
						 intent.setAction("android.intent.action.VIEW");   
						 Uri content_url = Uri.parse(p.getUrl_address());   
						 intent.setData(content_url);  
						 context.startActivity(intent);
					}else{
						 context.startActivity(new Intent(mActivity,WebViewURLCLActivity.class).putExtra("otherURL", p.getUrl_address()));
					}
				}
			});
		}else{
			holder.llURL.setVisibility(View.GONE);
		}
		 
		// itemList has one entry per photo, so zero photos hide both image views, one photo uses
		// the sized single view, and more photos use the grid.
		if(itemList.isEmpty()){
			holder.ivMore.setVisibility(View.GONE);
			holder.ivOne.setVisibility(View.GONE);
		}else if(itemList.size() == 1){
			holder.ivMore.setVisibility(View.GONE);
			holder.ivOne.setVisibility(View.VISIBLE);
			handlerOneImage(holder, itemList.get(0));
		}else{
			holder.ivMore.setVisibility(View.VISIBLE);
			holder.ivOne.setVisibility(View.GONE);
			holder.ivMore.setImagesData(itemList);
		}
		// These four views start hidden each time; the checks below show them again when the post
		// needs them.
		holder.imgDel.setVisibility(View.GONE);
		holder.tvGuanZhu.setVisibility(View.GONE);
		holder.tvLikeLL.setVisibility(View.GONE);
		holder.tvLocation.setVisibility(View.GONE);
		
		if(p.getLocation()!=null && !"".equals(p.getLocation())){
			holder.tvLocation.setVisibility(View.VISIBLE);
			holder.tvLocation.setText(p.getLocation());
		}

		// Likes and text comments share getPhotoAlbumCommentList. Any record with like_it == 1
		// shows the like row. Only records with non-empty content go into the comment list, so a
		// like record, whose content is "", never shows as a comment.
		List<PhotoAlbumComment> commentDatab = new ArrayList<PhotoAlbumComment>();
		for (PhotoAlbumComment photoAlbumComment : p.getPhotoAlbumCommentList()){
			if (photoAlbumComment.getLike_it()==1) {
				holder.tvLikeLL.setVisibility(View.VISIBLE);
			}
			if(photoAlbumComment.getComment_content()!=null && !"".equals(photoAlbumComment.getComment_content())){
				commentDatab.add(photoAlbumComment);
			}
		}
		//所有带内容的评论
		final List<PhotoAlbumComment> commentData = commentDatab;
		if (commentData.size()==0) {
			holder.lvComment.setVisibility(View.GONE);
		}else {
			holder.lvComment.setVisibility(View.VISIBLE);
		}

		// The signed-in uid is read from SharedPreferences as a string, with "" as the default.
		// Every ownership check compares it with an id turned into a string.
		final String uid =(String)SharedPreferencesUtil.getData(context, "USER_UID", "");
		
		// On the user's own post the delete icon shows and the avatar opens their own profile. The
		// long-press listener is cleared because a recycled row may still hold the
		// report/blacklist menu from another user's post.
		if (uid.equals(p.getCreated_by()+"")) {
			holder.imgDel.setVisibility(View.VISIBLE);
			holder.imgPhoto.setOnLongClickListener(null);
			holder.imgPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,PersonalDataActivity.class).putExtra("isUser", "true").putExtra("UserId", ""));
				}
			});
		}else {
			holder.imgPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId", p.getUid()+""));
				}
			});
			
			//长按出现：举报、加入黑名单
			holder.imgPhoto.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// Returning true below consumes the long press, so on release the
					// avatar's click listener does not run.
					SelectMBdialog = new AlertDialog.Builder(context).create();
					// The window content is set after show(), which swaps the AlertDialog's own
					// layout for dialog_show_alert at full screen. Clearing FLAG_ALT_FOCUSABLE_IM
					// lets the window work with the soft keyboard.
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					LayoutParams ps = window.getAttributes();
					ps.height = LayoutParams.MATCH_PARENT;
					ps.width = LayoutParams.MATCH_PARENT;
					ps.alpha = 1.0f;
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					window.setContentView(R.layout.dialog_show_alert);
					SelectMBdialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					LinearLayout dialog_show_alert_ll = (LinearLayout) window.findViewById(R.id.dialog_show_alert_ll);
					//设置权限
					TextView SetJurisdiction = (TextView) window.findViewById(R.id.SetJurisdiction_show);
					//举报
					TextView SetReport = (TextView) window.findViewById(R.id.report_show);
					//加入黑名单
					TextView addBlackList = (TextView) window.findViewById(R.id.adddBlackkk);
					SetReport.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Report opens a chat with the fixed customer-service account instead
							// of sending a report request.
							mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
							SelectMBdialog.cancel();
						}
					});
					// A tap on the outer layout of the full-screen dialog closes it.
					dialog_show_alert_ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
						}
					});
					SetJurisdiction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the permission screen for this author with request code 0; the
							// result goes to the hosting activity.
							mActivity.startActivityForResult(new Intent(mActivity,SetTACircleJurisDictionActivity.class).putExtra("Uid", p.getUid()+""), 0);
							SelectMBdialog.cancel();
						}
					});
					addBlackList.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
							// The menu closes first, then the blacklist confirmation opens with
							// the chat username ("yj" + uid) and the server user id.
							moveToBlacklist("yj"+p.getUid(),p.getUid() + "");
						}
					});
					return true;
				}
			});
			
			holder.tvGuanZhu.setVisibility(View.VISIBLE);
			// Followed authors show a grey, disabled "followed" badge. Others show an enabled
			// "follow" badge whose click is handled near the end of getView.
			if (followList.contains(p.getCreated_by()+"")) {
				holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
				Drawable background = 
						context.getResources()
						.getDrawable(R.drawable.shape_yi_follow_bg);
				holder.tvGuanZhu.setBackgroundDrawable(background);
				holder.tvGuanZhu.setText("已关注");
				holder.tvGuanZhu.setEnabled(false);
			}else {
				holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.white));
				Drawable background = 
						context.getResources()
						.getDrawable(R.drawable.version_update_download_bg);
				holder.tvGuanZhu.setBackgroundDrawable(background);
				holder.tvGuanZhu.setText("加关注");
				holder.tvGuanZhu.setEnabled(true);
			}
		}
		
		holder.tvGuanZhu.setVisibility(View.GONE);
		// The like text and like-button state are reset before they are rebuilt from the post's
		// records.
		holder.tvLike.setText("");
		holder.imgLikeBt.setText("赞");
		holder.isZan = false;
		// Like names are joined with "、" in list order; for example, like records from A and then
		// B give "A、B". When a like belongs to the current user, the button becomes cancel, and
		// zanID and zanPosition store that record's id and its index in the full record list,
		// which the unlike handler uses.
		for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
			PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
			if (pc.getLike_it()==1) {
				if (holder.tvLike.getText().toString().equals("")) {
					String s = pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname();
					holder.tvLike.setText(s);
				}else {
					String s1 = holder.tvLike.getText().toString();
					String s = pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname();
					holder.tvLike.setText(s1+"、"+s);
				}
			}
			if (uid.equals(pc.getCreateUser().getId()+"")&&pc.getLike_it()==1) {
				holder.imgLikeBt.setText("取消");
				holder.isZan = true;
				holder.zanID = pc.getComment_id()+"";
				holder.zanPosition = i;
			}
		}
		
		// More than three comments shows only the first three, plus a "view all N comments"
		// toggle. For example, five comments show indexes 0 to 2 with N = 5. Three or fewer show
		// them all and hide the toggle.
		final List<PhotoAlbumComment> displayComment = new ArrayList<PhotoAlbumComment>();
		if (commentData.size() > 3) {
			holder.tvCommentLook.setText("查看全部"+commentData.size()+"条评论");
			holder.tvCommentLook.setVisibility(View.VISIBLE);
			for(int i = 0;i<3;i++){
				PhotoAlbumComment pcm = commentData.get(i);
				displayComment.add(pcm);
			}
		} else {
			holder.tvCommentLook.setVisibility(View.GONE);
			for(PhotoAlbumComment pcm:commentData){
				displayComment.add(pcm);
			}
		}
		//评论
		final NoticeCommentAdapter adapter = new NoticeCommentAdapter(context,"PENGYOUQUAN",displayComment,false,position);
		holder.lvComment.setAdapter(adapter);
		holder.isOpenComment = false;
		// The toggle swaps the comment adapter between the two list objects and keeps the label
		// and isOpenComment in step with which one is shown.
		holder.tvCommentLook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.isOpenComment){
					holder.tvCommentLook.setText("查看全部"+commentData.size()+"条评论");
		    		holder.isOpenComment = false;
		    		adapter.setData(displayComment);
		    	}else{
		    		holder.tvCommentLook.setText("收起评论");
		    		holder.isOpenComment = true;
		    		adapter.setData(commentData);
		    	}
			}
		});
		
		// The signed-in User from preferences becomes the createUser of comments and likes added
		// on this device.
		final User user = new SharedPreferencesUtilsGet(context).getUser();
		holder.zanAndComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap on the more icon opens or closes the like/comment popup, with isHide
				// mirroring its visibility.
				if (holder.isHide) {
					holder.zanAndCommentLL.setVisibility(View.VISIBLE);
					holder.isHide = false;
				}else {
					holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
					holder.isHide = true;
				}
			}
		});
		
		holder.tvComentBt.setOnClickListener(new OnClickListener() {//评论
			@Override
			public void onClick(View v) {
				//添加评论dialog
				holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
				holder.isHide = true;
				// CommentAlertDialog calls search with the comment text in keyword[0] and the new
				// comment id in keyword[1]. Long.parseLong throws NumberFormatException if the id
				// is not a decimal number.
				CommentAlertDialog dialog = new CommentAlertDialog(context, uid, "0",p.getAlbum_id()+"","", new CommentAlertDialog.Callback() {
					@Override
					public void search(String... keyword) {
						holder.lvComment.setVisibility(View.VISIBLE);
						PhotoAlbumComment newComment = new PhotoAlbumComment();
						newComment.setComment_content(keyword[0]);
						long cid = Long.parseLong(keyword[1]);
						newComment.setComment_id(cid);
						newComment.setAlbum_id(p.getAlbum_id()+"");
						newComment.setReplyUser(null);
						newComment.setCreateUser(user);
						newComment.setLike_it(0);
						newComment.setCreated_time(sdf.format(new Date()));
						// The new comment goes into the post's record list, so the next bind still
						// shows it, and into commentData, the list this row's comment adapter now
						// shows in full.
						p.getPhotoAlbumCommentList().add(newComment);
						commentData.add(newComment);
						adapter.setData(commentData);
						holder.isOpenComment = true;
						// With more than three comments, displayComment is refilled with the first
						// three for when the list is collapsed later. Because the full list is
						// already shown, the toggle label says collapse.
						if (commentData.size() > 3) {
							displayComment.clear();
							for(int i = 0;i<3;i++){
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
				
				Window w = dialog.getWindow();   
				w.setGravity(Gravity.BOTTOM);
				//去掉Dialog四边的空隙   
				w.getDecorView().setPadding(0, 0, 0, 0);   
				// Inside this handler p names the dialog's window LayoutParams, not the post; the
				// same shadowing happens in the reply and delete dialogs of the comment adapter.
				WindowManager.LayoutParams p = w.getAttributes(); 
				p.width = LayoutParams.MATCH_PARENT ;
				w.setAttributes(p);
				dialog.show();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The dialog sits full width at the bottom with no padding, and the keyboard is
				// asked to appear so typing can start right away.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		//点赞
		holder.imgLikeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With isZan set, the tap removes the user's like by zanID. Otherwise it creates a
				// like, and its server id becomes the new zanID.
				if (holder.isZan) {
					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					Map<String,String> parame = new HashMap<String,String>();
					parame.put("commentid", holder.zanID);
					new DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
						@Override
						public void onSuccess(CreateCommentReturn results) {
							// The like is found again by its id: comments deleted since binding shift the indexes.
							for (int i = 0; i < datalist.get(position).getPhotoAlbumCommentList().size(); i++)
								if (holder.zanID.equals(datalist.get(position).getPhotoAlbumCommentList().get(i).getComment_id() + "")) holder.zanPosition = i;
							// After the like record is removed, the like names are rebuilt from
							// the remaining records with like_it == 1. A count of zero hides the
							// like row.
							datalist.get(position).getPhotoAlbumCommentList().remove(holder.zanPosition);
							holder.tvLike.setText("");
							holder.imgLikeBt.setText("赞");
							mActivity.cancelProgressDialog();;mActivity.showToast("已取消！");
							holder.isZan = false;
							holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
							holder.isHide = true;
							int count = 0;
							for (int i = 0; i < p.getPhotoAlbumCommentList().size(); i++) {
								PhotoAlbumComment pc = p.getPhotoAlbumCommentList().get(i);
								if(pc.getLike_it()==1){
									String sName = pc.getCreateUser().getFullname();
									if (holder.tvLike.getText().toString().equals("")) {
										holder.tvLike.setText(sName);
									}else {
										String sl = holder.tvLike.getText().toString();
										holder.tvLike.setText(sl+"、"+sName);
									}
									count ++;
								}
							}
							if (count <= 0) {
								holder.tvLikeLL.setVisibility(View.GONE);
							}else {
								holder.tvLikeLL.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public void onMessage(String msg) {
							mActivity.cancelProgressDialog();;mActivity.showToast("取消失败！");
						}
						@Override
						public void onError(DirectorError exception) {
							mActivity.cancelProgressDialog();;mActivity.showToast("取消失败！");
						}
					});
				}else{
					// A like is sent as a comment record with like_it "1" and reply_to "0" for
					// this album.
					CreateCommentParams cparams = new CreateCommentParams();
					cparams.setCreated_by(uid);
					cparams.setLike_it("1");
					cparams.setReply_to("0");
					mActivity.showProgressDialog();
					mActivity.updateProgressDialogMsg("请稍后。。。");
					cparams.setAlbum_id(p.getAlbum_id()+"");
					new GroupBusiness(context).readNotice(cparams, 
							new BusinessCallBack<PhotoAlbumCommentReturn>() {
						@Override
						public void onSuccess(PhotoAlbumCommentReturn results) {
							PhotoAlbumComment pc = new PhotoAlbumComment();
							// The server's first success entry supplies the like id. The local
							// record copies it so a later unlike can send that id without
							// reloading.
							long cid = results.getSuccess().get(0).getComment_id();
							pc.setComment_id(cid);
							holder.zanID = cid+"";
							pc.setAlbum_id(p.getAlbum_id()+"");
							pc.setComment_content("");
							// Integer.parseInt requires uid to be a decimal int; an empty uid
							// throws NumberFormatException here.
							pc.setCreated_by(Integer.parseInt(uid));
							pc.setCreateUser(user);
							pc.setCreated_time(sdf.format(new Date()));
							pc.setLike_it(1);
							// The record is appended, so its index is the old size. For example,
							// four earlier records give zanPosition 4.
							holder.zanPosition = p.getPhotoAlbumCommentList().size();
							p.getPhotoAlbumCommentList().add(pc);
							holder.tvLikeLL.setVisibility(View.VISIBLE);
							holder.imgLikeBt.setText("取消");
							holder.isZan = true;
							if (holder.tvLike.getText()==null||"".equals(holder.tvLike.getText().toString())) {
								holder.tvLike.setText(user.getFullname());
							}else {
								holder.tvLike.setText(holder.tvLike.getText().toString()+"、"+user.getFullname());
							}
							mActivity.cancelProgressDialog();
							holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
							holder.isHide = true;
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
		
		//删除
		holder.imgDel.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				 // The delete confirmation uses dialog_del_alert with only the second text line.
				 // The dialog is cancelled as soon as the request is sent, before the result comes
				 // back.
				 SelectMBdialog = new AlertDialog.Builder(context).create();
				 SelectMBdialog.show();
		         Window window = SelectMBdialog.getWindow();
		         LayoutParams ps = window.getAttributes();
		         ps.height = LayoutParams.WRAP_CONTENT;
		         ps.width = LayoutParams.MATCH_PARENT;
		         ps.alpha = 1.0f;
		         ps.dimAmount = 0.8f;
		         window.setAttributes(ps);
		         window.setContentView(R.layout.dialog_del_alert);
		         SelectMBdialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		         TextView tv_info_a = (TextView)window.findViewById(R.id.dialog_tv_1);
		         TextView tv_info_b = (TextView)window.findViewById(R.id.dialog_tv_2);
		         TextView cancel = ( TextView ) window.findViewById(R.id.dept_member_add_friend_cancel);
		         TextView sure = ( TextView ) window.findViewById(R.id.dept_member_add_friend_submit);
		         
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
						mActivity.showProgressDialog();
						mActivity.updateProgressDialogMsg("正在删除。。。");
						Map<String, String> map = new HashMap<String, String>();
						map.put("albumid", p.getAlbum_id()+"");
						new DoctorCircleBusiness(context).delPhotoAlbum(map, new BusinessCallBack<CreateCommentReturn>() {
							@Override
							public void onSuccess(CreateCommentReturn results) {
								// On success the post at the position captured when the row was
								// bound is removed and all rows are rebound.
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
		
		//关注
		holder.tvGuanZhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users already in the application's contact list under "yj" plus their id are
				// told no follow is needed, and no request is sent.
				if (GalvoBexApplication.getInstance().getContactList().containsKey("yj"+p.getCreated_by()+"".toLowerCase())) {
					Toast.makeText(mActivity, "此用户已是你的好友，无需关注了哦。。", 2000).show();
				}else {
					Map<String,String> map = new HashMap<String,String>();
					map.put("uid", uid);
					map.put("target", p.getCreated_by()+"");
					new DoctorCircleBusiness(context).addGuanzhu(map, new BusinessCallBack<GroupRoleReturn>() {
						@Override
						public void onSuccess(GroupRoleReturn results) {
							// Only a success value of "SUCCEED" records the follow in followList
							// and switches the badge to the disabled followed style; any other
							// value shows a failure toast.
							if (results.getSuccess().equals("SUCCEED")) {
								followList.add(p.getCreated_by() + "");
								holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
								Drawable d = 
										context.getResources()
										.getDrawable(R.drawable.shape_yi_follow_bg);
								holder.tvGuanZhu.setBackgroundDrawable(d);
								holder.tvGuanZhu.setText("已关注");
								holder.tvGuanZhu.setEnabled(false);
							}else {
								Toast.makeText(context, "失败了", 2000).show();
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
	  * Asks for confirmation, then blacklists the user in two steps: first on the server with
	  * YswId, then in the Easemob chat contacts with username. The second step runs only when the
	  * server returns "SUCCEED".
	  */
	 private void moveToBlacklist(final String username,final String YswId){
        SelectMBdialog= new AlertDialog.Builder(mActivity).create();
        SelectMBdialog.show();
        Window window = SelectMBdialog.getWindow();
        LayoutParams p = window.getAttributes();
        p.height = LayoutParams.WRAP_CONTENT;
        p.width = LayoutParams.MATCH_PARENT;
        p.alpha = 1.0f;
        p.dimAmount = 0.8f;
        window.setAttributes(p);
        window.setContentView(R.layout.dialog_del_alert);
        SelectMBdialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tixing = (TextView)window.findViewById(R.id.tixing);
        TextView tv_info_a = (TextView)window.findViewById(R.id.dialog_tv_1);
        TextView tv_info_b = (TextView)window.findViewById(R.id.dialog_tv_2);
        TextView cancel = ( TextView ) window.findViewById(R.id.dept_member_add_friend_cancel);
        TextView sure = ( TextView ) window.findViewById(R.id.dept_member_add_friend_submit);
        
        tv_info_a.setVisibility(View.GONE);
        tv_info_b.setVisibility(View.VISIBLE);
        // The shared delete layout is reused; its title and message are changed to describe
        // blacklisting.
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
				new AccountBusiness(mActivity).AddToBlacklist(String.valueOf(YswId),
						new BusinessCallBack<GroupReturn>() {
					public void onSuccess(GroupReturn results) {
							if ("SUCCEED".equals(results.getSuccess())) {
								final ProgressDialog pd = new ProgressDialog(mActivity);
								final String st1 = mActivity.getResources().getString(R.string.Is_moved_into_blacklist);
								final String st2 = mActivity.getResources().getString(R.string.Move_into_blacklist_success);
								final String st3 = mActivity.getResources().getString(R.string.Move_into_blacklist_failure);
								pd.setMessage(st1);
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								// The Easemob calls run on a new thread. Each outcome goes back to
								// the UI thread with runOnUiThread to dismiss the progress dialog,
								// show the success or failure string and close the confirmation.
								new Thread(new Runnable() {
									public void run() {
										try {
											//增加环信id到黑民单
											EMContactManager.getInstance().addUserToBlackList(username, true);
											// After the user is added to the chat blacklist, any
											// pending invitation from that user is refused.
											EMChatManager.getInstance().refuseInvitation(username);
											mActivity.runOnUiThread(new Runnable() {
												public void run() {
													pd.dismiss();
													Toast.makeText(mActivity,st2,Toast.LENGTH_SHORT).show();
													SelectMBdialog.cancel();
												}
											});
										} catch (EaseMobException e) {
											e.printStackTrace();
											mActivity.runOnUiThread(new Runnable() {
												public void run() {
													pd.dismiss();
													Toast.makeText(mActivity,st3,Toast.LENGTH_SHORT).show();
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
						// The confirmation closes on a server message or error without telling the
						// user anything.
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
	 * 存放列表各条目中的控件
	 */
	class ViewHolder{
		/**
		 * One holder per recycled feed row, kept as the row's tag. Besides views it holds per-row
		 * state that the click handlers read and change.
		 */
		public NineGridlayout ivMore;
		public CustomImageView ivOne;
		public TextView tvName,tvTime,imgLikeBt,tvContent,tvLike,tvComentBt;
		public ImageView imgPhoto;
		public ListView lvComment;
		/**
		 * isZan marks that the user has liked this post, isOpenComment that the full comment list
		 * is shown, and isHide that the like/comment popup is hidden.
		 */
		boolean isZan,isOpenComment,isHide;
		/**
		 * zanID and zanPosition are the id of the user's like record and its index in the post's
		 * record list; they are valid only while isZan is true.
		 */
		String zanID;
		int zanPosition;
		ImageView imgDel,ivURLimg;
		TextView tvGuanZhu,tvLocation,tvStatus,tvStatusTime,tvCommentLook,tvHelp,tvQuanwen,tvURLtitle;
		LinearLayout tvLikeLL,quanbu,llURL;
		LinearLayout zanAndCommentLL;
		ImageView zanAndComment;
		/**
		 * True while the long content is expanded past five lines.
		 */
		boolean isQuanwen;
	}
	
	/**
	 * 只有一张图片的时候单独处理
	 * @param viewHolder
	 * @param image
	 */
	private void handlerOneImage(ViewHolder viewHolder,Image image){
		//屏幕可以显示的最大宽度
		ScreenTools screentools=ScreenTools.instance(context);
		// Example, with a max width of 840px and a display where 250x180 dp become 1000x720px.
		// Width 1000 > 840, so width = 840 and height = 840*180/250 = 604. The view then gets
		// 840/3*2 = 560 by 604/3*2 = 402, because each division truncates before the multiply.
		int imageMaxWidth = screentools.getScreenWidth()-screentools.dip2px(80);
		int width = screentools.dip2px(image.getWidth());
		int height = screentools.dip2px(image.getHeight());
		// The longer side is capped at imageMaxWidth, and the other side is scaled with the
		// original dp ratio so the aspect ratio is kept.
		if(image.getWidth() <= image.getHeight()){
			if(height > imageMaxWidth){
				height = imageMaxWidth;
				width = height*image.getWidth()/image.getHeight();
			}
		}else{
			if(width > imageMaxWidth){
				width = imageMaxWidth;
				height = width*image.getHeight()/image.getWidth();
			}
		}
		ViewGroup.LayoutParams layoutparams = viewHolder.ivOne.getLayoutParams();
		layoutparams.height = height/3*2;//原比例
		layoutparams.width = width/3*2;
		viewHolder.ivOne.setLayoutParams(layoutparams);;
		viewHolder.ivOne.setClickable(true);
		// FIT_START keeps the whole bitmap at its ratio, aligned to the start, so parts of the
		// view can stay empty.
		viewHolder.ivOne.setScaleType(ScaleType.FIT_START); //裁剪的效果 ，所以图片不会充满
		
		UniversalImageLoadTool.disPlay(image.getUrl(), viewHolder.ivOne,context);
		// The viewer gets the medium URL at index 0, while the thumbnail uses the small URL.
		final ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(image.getMediumUrl());
		viewHolder.ivOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HackViewActivity.class);
				intent.putStringArrayListExtra("imageUrl", imageUrl);
				intent.putExtra("index",0);
				context.startActivity(intent);
			}
		});
	}
	
	 /**
     * 评论列表的adapter
     */
	class NoticeCommentAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater lif;
		/**
		 * The list object the outer row passed in or later set through setData; appending to it
		 * also changes that list for the outer row's handlers.
		 */
		private List<PhotoAlbumComment> data;
		private String type;
		private boolean isAdmin;
		/**
		 * Index of the post in the outer datalist, captured when the outer row was bound.
		 */
		private int dataListPosition;
		public NoticeCommentAdapter(Context context,String type,List<PhotoAlbumComment> data,boolean isAdmin,int position) {
			this.context = context;
			this.data = data;
			lif = LayoutInflater.from(context);
			this.isAdmin = isAdmin;
			this.type = type;
			this.dataListPosition = position;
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

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final String uid =(String)SharedPreferencesUtil.getData(context, "USER_UID", "");
			ViewHolder vh = new ViewHolder();
			// A new row is inflated on every call and the passed view is ignored, so nothing from
			// another comment's row can carry over.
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
			final User u = p.getCreateUser();
			
			
			// In the PENGYOUQUAN mode only the current user's own comments show a delete icon. The
			// other mode leaves the layout's default for admins and also shows it on the user's
			// own comments.
			if ("PENGYOUQUAN".equals(type)) {
				vh.imgDel.setVisibility(View.GONE);
				if (uid.equals(u.getId()+"")) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}else {
				if(!isAdmin){//不是管理员   可删除自己的
					vh.imgDel.setVisibility(View.GONE);
				}
				if (uid.equals(u.getId()+"")) {//自己的评论可删除
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}
			
			String userIcon = u.getUserIcon()==null? "":u.getUserIcon();
			UniversalImageLoadTool.disPlay(userIcon, vh.imgPhoto, R.drawable.default_photo_twoa, context);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date d = new Date();
			try {
				d= sdf.parse(p.getCreated_time());
				vh.tvTime.setText(DateUtil.getRellayTime(String.valueOf(d.getTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// When the full name is null, the chat user's name is used instead; a null chat user
			// would then throw.
			String userName = u.getFullname();
			if(u.getFullname()==null){
				userName = u.getChatUser().getUserName();
			}
			vh.tvName.setText(userName+"");
			// A reply shows the reply marker and the target's name, and only when the author and
			// target both have full names.
			if(p.getReplyUser()!=null&&u.getFullname()!=null&&p.getReplyUser().getFullname()!=null){
				vh.tvName.setText(userName);
				vh.tvReturnName.setText(p.getReplyUser().getFullname());
				vh.tvReturn.setVisibility(View.VISIBLE);
				vh.tvReturnName.setVisibility(View.VISIBLE);
			}
			String content = "";
			if(p.getComment_content()!=null){
				content = p.getComment_content();
			}
			vh.tvContent.setText(content);
			
			final User user = new SharedPreferencesUtilsGet(context).getUser();
			//自己的评论点击不弹出回复dialog
			if (!(user.getId()+"").equals(p.getCreateUser().getId()+"")) {
				vh.totalRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentAlertDialog dialog = new CommentAlertDialog(context, uid,
								p.getCreated_by()+"",p.getAlbum_id()+"","回复  "+p.getCreateUser().getFullname(), new CommentAlertDialog.Callback() {
							@Override
							public void search(String... keyword) {
								PhotoAlbumComment newComment = new PhotoAlbumComment();
								newComment.setComment_content(keyword[0]);
								long cid = Long.parseLong(keyword[1]);
								newComment.setComment_id(cid);
								newComment.setAlbum_id(p.getAlbum_id()+"");
								newComment.setReplyUser(p.getCreateUser());
								newComment.setCreateUser(user);
								newComment.setCreated_time(sdf.format(new Date()));
								// The reply is appended to this adapter's list and to the post's
								// record list, so the next outer bind keeps it. Only this adapter
								// is refreshed.
								data.add(newComment);
								datalist.get(dataListPosition).getPhotoAlbumCommentList().add(newComment);
								notifyDataSetChanged();
							}
						}, R.style.dialog_transparent_theme);
						Window w = dialog.getWindow();   
						w.setGravity(Gravity.BOTTOM);
						//去掉Dialog四边的空隙   
						w.getDecorView().setPadding(0, 0, 0, 0);   
						WindowManager.LayoutParams p = w.getAttributes(); 
						p.width = LayoutParams.MATCH_PARENT ;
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
					context.startActivity(new Intent(context,PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId", u.getId()+""));
				}
			});
			}else {
				vh.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(context,PersonalDataActivity.class).putExtra("isUser", "true").putExtra("UserId", ""));
					}
				});
			}

			
			//删除自己的评论
			vh.imgDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog SelectMBdialog = new AlertDialog.Builder(context).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					LayoutParams p = window.getAttributes();
					p.height = LayoutParams.WRAP_CONTENT;
					p.width = LayoutParams.MATCH_PARENT;
					p.alpha = 1.0f;
					p.dimAmount = 0.8f;
					window.setAttributes(p);
					window.setContentView(R.layout.dialog_del_alert);
					SelectMBdialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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
					// The id is read from data at click time. The post's list is then searched by
					// commentId, the id captured at bind time, because the two lists hold records
					// in different orders and counts.
					sure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String,String> parame = new HashMap<String,String>();
							parame.put("commentid", data.get(position).getComment_id()+"");
							new DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
								@Override
								public void onSuccess(CreateCommentReturn results) {
									int delPosition = 0;
									for (int i = 0; i < datalist.get(dataListPosition).getPhotoAlbumCommentList().size(); i++) {
										PhotoAlbumComment pac = datalist.get(dataListPosition).getPhotoAlbumCommentList().get(i);
										// Ids are compared as longs; when ids repeat, the last
										// matching index wins.
										if(commentId==pac.getComment_id()){
											delPosition = i;
										}
									}
									data.remove(position);
									datalist.get(dataListPosition).getPhotoAlbumCommentList().remove(delPosition);
									notifyDataSetChanged();
									// The outer adapter is refreshed too, so the row's comment
									// count, toggle and like rows are rebuilt from the post's
									// changed list.
									ImageSudokuSoloAdapter.this.notifyDataSetChanged();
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

		private class ViewHolder {
			TextView tvReturn;
			TextView tvReturnName;
			TextView tvContent;
			TextView tvName;
			TextView tvTime;
			ImageView imgDel;
			ImageView imgPhoto;
			RelativeLayout totalRl;
		}
		/**
		 * Replaces the shown list reference and refreshes; the outer row uses it to switch between
		 * the first three and all comments.
		 */
		public void setData(List<PhotoAlbumComment> data){
			this.data = data;
			notifyDataSetChanged();
		}
	}
}
