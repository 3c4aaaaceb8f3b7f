/*
 * Binds a feed of albums (posts) to a list: each row shows the author, the text with a five-line
 * fold, an optional link box, one image or a grid of images, a like line and up to three comments.
 * getView fills a reused ViewHolder, first resetting the state it keeps, and wires click handlers
 * that call the business classes asynchronously. Their callbacks change the shared datalist, the
 * album's comment list and the holder's fields in place. A nested NoticeCommentAdapter lists one
 * album's comments and writes replies and deletions back into datalist at the index it was given,
 * then notifies both adapters. followList and datalist are the caller's own lists, held by
 * reference and changed here.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.DoctorAuthoritativeInformationActivity;
import com.galvobex.android.R;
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
import com.galvobex.android.view.CommentAlertDialog.Callback;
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
import com.easemob.exceptions.EaseMobException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorAuthoitAdapter extends BaseAdapter {
	private Handler handler;
	private String myTitle = "";
	private Context context;
	private List<PhotoAlbum> datalist;
	private DoctorAuthoritativeInformationActivity mActivity;
	private List<String> followList;
	/**
	 * Keeps the caller's list objects, not copies. A successful album delete removes from
	 * datalist, and a successful follow adds to followList, so the caller sees those changes.
	 * activity supplies the progress dialog, toasts and load().
	 */
	public DoctorAuthoitAdapter(DoctorAuthoritativeInformationActivity activity,Context context,List<PhotoAlbum> datalist,List<String> followList){
		this.context = context;
		this.datalist = datalist;
		this.followList = followList;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// The row count follows datalist directly, so any change to that list must be followed by
		// notifyDataSetChanged.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an album is removed.
		return position;
	}

	/**
	 * Binds one album row. Every field shown is reset on each call, because a recycled row still
	 * carries the last album's visibility, text and flags. The click handlers capture this
	 * position, the album p and the holder, so they act on the album bound at that moment.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The album is read by position at bind time. Callbacks created below use this p even if
		// datalist changes later.
		final PhotoAlbum p = datalist.get(position);
		List<Image> itemList = new ArrayList<Image>();
		// Turns the album's photos into Image items indexed from 0. A lone photo gets a 250 by 180
		// size and each photo of a set gets 220 by 220; handlerOneImage later scales the lone
		// size.
		for(int i = 0; i <p.getPhotoList().size(); i++){
			Photo ph=p.getPhotoList().get(i);
			Image img;
			if(p.getPhotoList().size()==1){
				img=new Image(i, ph.getSmall_source(), ph.getMedium_source(), 250, 180);
			}else{
				img=new Image(i, ph.getSmall_source(), ph.getMedium_source(), 220, 220);
			}
			itemList.add(img);
		}

		final ViewHolder holder;
			// Only a fresh inflate looks up the child views; a recycled row takes its holder back
			// from the tag set here.
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ninegridlayout, parent, false);
				holder = new ViewHolder();
				holder.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
				holder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);
				holder.imgPhoto = (ImageView) convertView.findViewById(R.id.nine_grid_photo);
				holder.lvComment = (ListView) convertView.findViewById(R.id.nine_grid_comment_list);
				holder.tvContent = (TextView) convertView.findViewById(R.id.nine_grid_content);
				holder.tvName = (TextView) convertView.findViewById(R.id.nine_grid_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.nine_grid_time);
				holder.tvLike = (TextView) convertView.findViewById(R.id.ninegrid_like_list_tv);
				holder.tvComentBt = (TextView) convertView.findViewById(R.id.ninegrid_comment_bt);
				holder.imgLikeBt = (TextView) convertView.findViewById(R.id.ninegrid_like_bt);
				holder.tvLikeLL = (LinearLayout) convertView.findViewById(R.id.ninegrid_like_ll);
				holder.imgDel = (ImageView) convertView.findViewById(R.id.doctor_circle_del);
				holder.tvGuanZhu = (TextView) convertView.findViewById(R.id.doctor_circle_guanzhu);
				holder.tvLocation = (TextView) convertView.findViewById(R.id.nine_grid_location);
				holder.quanbu=(LinearLayout) convertView.findViewById(R.id.quanbu);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.nine_grid_memo);
				holder.zanAndComment = (ImageView) convertView.findViewById(R.id.doctor_circle_others);
				holder.zanAndCommentLL = (LinearLayout) convertView.findViewById(R.id.zan_and_comment);
				holder.tvStatusTime = (TextView) convertView.findViewById(R.id.nine_grid_xingzong_time);
				holder.tvCommentLook = (TextView) convertView.findViewById(R.id.nine_grid_comment_other_tv);
				holder.tvHelp = (TextView) convertView.findViewById(R.id.nine_grid_help);
				holder.tvQuanwen = (TextView) convertView.findViewById(R.id.nine_grid_quanwen);
				holder.llURL = (LinearLayout) convertView.findViewById(R.id.grid_url_ll_s);
				holder.ivURLimg = (ImageView) convertView.findViewById(R.id.grid_url_img_s);
				holder.tvURLtitle = (TextView) convertView.findViewById(R.id.grid_url_title_s);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Only album_type "HELP", compared case-sensitively, shows the help marker.
			if("HELP".equals(p.getAlbum_type())){
				holder.tvHelp.setVisibility(View.VISIBLE);
			}else{
				holder.tvHelp.setVisibility(View.GONE);
			}
			// Closes the like/comment popup on each bind so a reused row does not open with the
			// previous album's popup showing.
			holder.isHide=true;
			holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
			String url=p.getUsericon();
			UniversalImageLoadTool.disPlay(url, holder.imgPhoto, R.drawable.default_photo_twoa,context);
			//设置内容
			holder.tvName.setText(p.getFullname());
			
			// Resets the fold state and hides the toggle. The toggle is shown again only if the
			// posted line count below exceeds five.
			holder.isQuanwen=false;
			holder.tvQuanwen.setText("全文");
			holder.tvQuanwen.setVisibility(View.GONE);
			holder.tvContent.setText("");
			// Content that is null, empty or the literal text "null" hides the text view.
			if(p.getContent()!=null&&!"".equals(p.getContent())&&!"null".equals(p.getContent())){
				holder.tvContent.setText(p.getContent());
				holder.tvContent.setVisibility(View.VISIBLE);
				// The line count is read in a posted Runnable because a TextView reports 0 lines
				// until it has been laid out. If the text runs to six lines or more, it is cut to
				// five and the toggle switches between 300 lines and 5.
				holder.tvContent.post(new Runnable() {  
				    @Override  
				    public void run() {  
				        int count = holder.tvContent.getLineCount();
				        if(count>5){
				        	holder.tvQuanwen.setVisibility(View.VISIBLE);
				        	holder.tvContent.setMaxLines(5);
					       	holder.tvQuanwen.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!holder.isQuanwen){
										holder.tvContent.setMaxLines(300);
										holder.isQuanwen=true;
										holder.tvQuanwen.setText("收起");
									}else{
										holder.tvContent.setMaxLines(5);
										holder.isQuanwen=false;
										holder.tvQuanwen.setText("全文");
									}
								}
							});
				        }
				    }  
				}); 
			}else{
				holder.tvContent.setVisibility(View.GONE);
			}
			//设置近期行踪
			if(p.getMemo()!=null&&!"".equals(p.getMemo())){
				holder.tvStatus.setText(p.getMemo());
				if(p.getMemoTime()!=null){
					holder.tvStatusTime.setVisibility(View.VISIBLE);
					holder.tvStatusTime.setText(DateUtil.getRellayTime(String.valueOf(p.getMemoTime().getTime())));
				}
			}else{
				holder.tvStatus.setText("没有留下行踪");
				holder.tvStatusTime.setVisibility(View.INVISIBLE);
			}
			holder.tvStatusTime.setVisibility(View.INVISIBLE);
			// created_time must match this pattern with milliseconds, for example 2020-01-02
			// 03:04:05.678. On ParseException only the stack trace is printed and tvTime keeps
			// whatever text it had. This sdf is also used to stamp new comments and likes.
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			try {
				Date tume = sdf.parse(p.getCreated_time());
				//设置时间
				holder.tvTime.setText(DateUtil.getRellayTime(String.valueOf(tume.getTime())));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// A link box appears only when url_address is neither empty nor null. The description,
			// if any, becomes its title and selects its icon.
			if(!"".equals(p.getUrl_address())&&p.getUrl_address()!=null){
				if(!"".equals(p.getUrl_describe())&&p.getUrl_describe()!=null){
					holder.tvURLtitle.setText(p.getUrl_describe());
					// The int returned by SuffixUtil.convert for the description picks a fixed
					// icon for codes 1 to 9 and 11. For code 10 the icon depends on the pattern
					// test below, and any other code loads url_image from the network.
					switch (SuffixUtil.convert(p.getUrl_describe())) {//后缀
					case 1:holder.ivURLimg.setImageResource(R.drawable.img_icon);break;
					case 2:holder.ivURLimg.setImageResource(R.drawable.excel_icon);break;
					case 3:holder.ivURLimg.setImageResource(R.drawable.ppt_icon);break;
					case 4:holder.ivURLimg.setImageResource(R.drawable.rar_icon);break;
					case 5:holder.ivURLimg.setImageResource(R.drawable.txt_icon);break;
					case 6:holder.ivURLimg.setImageResource(R.drawable.mp3_icon);break;
					case 7:holder.ivURLimg.setImageResource(R.drawable.pdf_icon);break;
					case 8:holder.ivURLimg.setImageResource(R.drawable.video_icon);break;
					case 9:holder.ivURLimg.setImageResource(R.drawable.word_icon);break;
					case 10:
						// When the description matches this http host pattern, a generic file icon
						// is shown; otherwise the network image is loaded instead.
						String strUrl="^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$";
						boolean isFile = (p.getUrl_describe().matches(strUrl));
						if(isFile){
							holder.ivURLimg.setImageResource(R.drawable.file_icon);
						}else{
							UniversalImageLoadTool.disPlay(p.getUrl_image(), holder.ivURLimg, R.drawable.default_photo_two,context);//设置网络图片
						}
						break;
					case 11:holder.ivURLimg.setImageResource(R.drawable.gif_icon);break;
					default:UniversalImageLoadTool.disPlay(p.getUrl_image(), holder.ivURLimg, R.drawable.default_photo_two,context);break;
					}
				}else{
					holder.tvURLtitle.setText("网页链接");
				}
				holder.llURL.setVisibility(View.VISIBLE);
				holder.tvContent.setVisibility(View.VISIBLE);
				// With a link present, the content is trimmed before display, and content that is
				// only whitespace hides the text view.
				if(p.getContent()==null||"".equals(p.getContent().trim())){
					holder.tvContent.setVisibility(View.GONE);
				}else{
					holder.tvContent.setText(p.getContent().trim());
				}
				// The same pattern is tested on url_address. A match is handed to the system with
				// ACTION_VIEW, and any other address opens WebViewURLCLActivity with the address
				// in the "otherURL" extra.
				holder.llURL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String strUrl="^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$";
						boolean isFile = (p.getUrl_address().matches(strUrl));
						if(isFile){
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
			//填充图片位置
			if(itemList.isEmpty()){//一张图都木有！
				holder.ivMore.setVisibility(View.GONE);//那么....设置外层布局GONE!
				holder.ivOne.setVisibility(View.GONE);
			}else if(itemList.size() ==1){
				//一张图的显示一张图的
				holder.ivMore.setVisibility(View.GONE);
				holder.ivOne.setVisibility(View.VISIBLE);
				handlerOneImage(holder ,itemList.get(0));
			}else{
				//多用 NineGridlayout 显示哟
				holder.ivMore.setVisibility(View.VISIBLE);
				holder.ivOne.setVisibility(View.GONE);
				holder.ivMore.setImagesData(itemList);
			}
			// Hides delete, follow, like line and location first; the checks below turn on only
			// what this album needs.
			holder.imgDel.setVisibility(View.GONE);//删除
			holder.tvGuanZhu.setVisibility(View.GONE);
			holder.tvLikeLL.setVisibility(View.GONE);
			holder.tvLocation.setVisibility(View.GONE);
			if(p.getLocation()!=null&&!"".equals(p.getLocation())){
				holder.tvLocation.setVisibility(View.VISIBLE);
				holder.tvLocation.setText(p.getLocation());
			}
			
			//现在我们要处理数据中的内容了
	        List<PhotoAlbumComment> commentDatab = new ArrayList<PhotoAlbumComment>();
		
			// Any comment whose like_it is 1 makes the like line visible. Only comments with
			// non-empty text go into the comment list, so a like never shows as a comment.
			for(PhotoAlbumComment photoAlbumComment:p.getPhotoAlbumCommentList()){
				if(photoAlbumComment.getLike_it()==1){ 	//点赞数据
					holder.tvLikeLL.setVisibility(View.VISIBLE);
				}
				if(photoAlbumComment.getComment_content()!=null&&!"".equals(photoAlbumComment.getComment_content())){//普通评论数据
					commentDatab.add(photoAlbumComment);
				}
			}
			// commentData is the full list of text comments for this bind. The comment toggle and
			// the new-comment callback both use and extend this same object.
			final List<PhotoAlbumComment> commentData = commentDatab;
			if(commentData.size()==0){
				holder.lvComment.setVisibility(View.GONE);
			}else{
				holder.lvComment.setVisibility(View.VISIBLE);
			}
			// The current user's id is read from preferences under "USER_UID", defaulting to
			// empty. It is compared as text with the album's created_by to decide ownership.
			final String uid=(String) SharedPreferencesUtil.getData(context, "USER_UID", "");
			// The owner sees the delete icon. Everyone else gets the follow button, styled from
			// whether followList holds the creator's id.
			if(uid.equals(p.getCreated_by()+"")){
				holder.imgDel.setVisibility(View.VISIBLE);
				holder.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			}else{
				holder.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
				holder.tvGuanZhu.setVisibility(View.VISIBLE);
				//判断是否关注
				if(followList.contains(p.getCreated_by()+"")){
					holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
					Drawable background= context.getResources().getDrawable(R.drawable.shape_yi_follow_bg);
					holder.tvGuanZhu.setBackgroundDrawable(background);
					holder.tvGuanZhu.setText("已关注");
					holder.tvGuanZhu.setEnabled(false);
				}else{
					holder.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.white));
					Drawable background= context.getResources().getDrawable(R.drawable.version_update_download_bg);
					holder.tvGuanZhu.setBackgroundDrawable(background);
					holder.tvGuanZhu.setText("加关注");
					holder.tvGuanZhu.setEnabled(true);
				}
			}
			holder.tvGuanZhu.setVisibility(View.GONE);//关注按钮始终隐藏
			     // Clears the like names and the isZan flag, then rebuilds them from the comment
			     // list. Names are joined with "、", and a null full name adds an empty entry.
			     holder.tvLike.setText("");
				 holder.imgLikeBt.setText("赞");
				 holder.isZan=false;
				for(int i=0;i<p.getPhotoAlbumCommentList().size();i++){
					PhotoAlbumComment pc=p.getPhotoAlbumCommentList().get(i);
					if(pc.getLike_it()==1){//赞
						if(holder.tvLike.getText().toString().equals("")){
							holder.tvLike.setText(pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname());
						}else{
							String sl=holder.tvLike.getText().toString();
							String s=(pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname());
							holder.tvLike.setText(sl+"、"+s);
						}
					}
					// If the current user has a like on this album, the button switches to cancel
					// mode. It records that like's comment id and its index in the album's comment
					// list, which the unlike path later uses.
					if(uid.equals(String.valueOf(pc.getCreateUser().getId()))&&pc.getLike_it()==1){
				        holder.imgLikeBt.setText("取消");
				        holder.isZan=true;
				        holder.zanID=String.valueOf(pc.getComment_id());
				        holder.zanPosition=i;
					}
				}
				
				// At most the first three text comments are shown. For example, five comments give
				// three rows and a toggle that reports a count of 5.
				List<PhotoAlbumComment> displayComment = new ArrayList<PhotoAlbumComment>(); 
				if(commentData.size()>3){
					holder.tvCommentLook.setText("查看全部"+commentData.size()+"条评论");
					holder.tvCommentLook.setVisibility(View.VISIBLE);
					for(int i=0;i<3;i++){
						PhotoAlbumComment pcm = commentData.get(i);
						displayComment.add(pcm);
					}
				}else{
					holder.tvCommentLook.setVisibility(View.GONE);
					for(PhotoAlbumComment pcm:commentData){
						displayComment.add(pcm);
					}
				}
				//评论区
				final NoticeCommentAdapter adapter = 
						new NoticeCommentAdapter(context,"PENGYOUQUAN",displayComment,false,position);
				holder.lvComment.setAdapter(adapter);
				
				holder.isOpenComment=false;
				
				// Switches the inner adapter between the three-item list and the full list by
				// swapping its data reference; isOpenComment tracks which list is showing.
				holder.tvCommentLook.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(holder.isOpenComment){
							holder.tvCommentLook.setText("查看全部"+commentData.size()+"条评论");
							holder.isOpenComment=false;
							adapter.setData(displayComment);
						}else{
							holder.tvCommentLook.setText("收起评论");
							holder.isOpenComment=true;
							adapter.setData(commentData);
						}
					}
				});
				// The stored current user becomes the author of comments and likes added locally
				// below.
				final SharedPreferencesUtilsGet spU = new SharedPreferencesUtilsGet(
						context);
				final User user = spU.getUser();
				// Each tap on the "others" icon shows or hides the like/comment popup and flips
				// isHide to match.
				holder.zanAndComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(holder.isHide){
							holder.zanAndCommentLL.setVisibility(View.VISIBLE);
							holder.isHide=false;
						}else{
							holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
							holder.isHide=true;
						}
					}
				});
				// Opens the comment dialog anchored at the bottom with the keyboard raised. The
				// callback receives the text in keyword[0] and the new comment id in keyword[1],
				// which must parse as a long.
				holder.tvComentBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
						holder.isHide=true;
						CommentAlertDialog dialog = new CommentAlertDialog(context, uid, 0+"", p.getAlbum_id()+"", "", new Callback() {
							@Override
							public void search(String... keyword) {
								holder.lvComment.setVisibility(View.VISIBLE);
								PhotoAlbumComment newComment = new PhotoAlbumComment();
								newComment.setComment_content(keyword[0]);
								long cid= Long.parseLong(keyword[1]);
								newComment.setComment_id(cid);
								newComment.setAlbum_id(p.getAlbum_id()+"");
								newComment.setReplyUser(null);
								newComment.setCreateUser(user);
								newComment.setLike_it(0);
								newComment.setCreated_time(sdf.format(new Date()));
								// The new comment goes into the album's own list, so a later
								// rebind shows it, and into commentData, which the inner adapter
								// is then pointed at in full.
								p.getPhotoAlbumCommentList().add(newComment);
								
								commentData.add(newComment);
								adapter.setData(commentData);
		
								holder.isOpenComment=true;
								// Once more than three comments exist, displayComment is refilled
								// with the first three for the collapsed state, and the toggle
								// offers to collapse because the full list is showing.
								if(commentData.size()>3){
									displayComment.clear();
									for(int i=0;i<3;i++){
										PhotoAlbumComment pcm = commentData.get(i);
										displayComment.add(pcm);
									}
									holder.tvCommentLook.setText("收起评论");
									holder.tvCommentLook.setVisibility(View.VISIBLE);
								}else{
									holder.tvCommentLook.setVisibility(View.GONE);
								}
							}
						}, R.style.dialog_transparent_theme);
						// Places the dialog at the bottom edge, full width, with no decor padding.
						Window w = dialog.getWindow();
						w.setGravity(Gravity.BOTTOM);
						w.getDecorView().setPadding(0, 0, 0, 0);
						WindowManager.LayoutParams p1 = w.getAttributes();
						p1.width = WindowManager.LayoutParams.MATCH_PARENT;
						w.setAttributes(p1);
						dialog.show();
						// The soft input mode is set after show() and the keyboard is toggled, so
						// the input opens with the keyboard up.
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				holder.imgLikeBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// isZan picks the action: remove the current user's like by its comment
						// id, or post a new like.
						if(holder.isZan){
							mActivity.showProgressDialog();
							mActivity.updateProgressDialogMsg("请稍后。。。");
							Map<String,String>parame=new HashMap<String, String>();
							parame.put("commentid", holder.zanID);
							new DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
								@Override
								public void onSuccess(	CreateCommentReturn results) {
									// The like is found again by its id: comments deleted since binding shift the indexes.
									for (int i = 0; i < datalist.get(position).getPhotoAlbumCommentList().size(); i++)
										if (holder.zanID.equals(datalist.get(position).getPhotoAlbumCommentList().get(i).getComment_id() + "")) holder.zanPosition = i;
									// The like is removed from the album's list by index. The like
									// names are then rebuilt from the likes that remain, and a
									// count of zero hides the like line.
									datalist.get(position).getPhotoAlbumCommentList().remove(holder.zanPosition);
									holder.tvLike.setText("");
									holder.imgLikeBt.setText("赞");
									mActivity.cancelProgressDialog();
									mActivity.showToast("已取消！");
									holder.isZan=false;
									holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
									holder.isHide=true;
									
									int count = 0;
									for(int i=0;i<p.getPhotoAlbumCommentList().size();i++){
										PhotoAlbumComment pc=p.getPhotoAlbumCommentList().get(i);
										if(pc.getLike_it()==1){
											String sName=(pc.getCreateUser().getFullname()==null?"":pc.getCreateUser().getFullname());
											if(holder.tvLike.getText().toString().equals("")){
												holder.tvLike.setText(sName);
											}else{
												String sl=holder.tvLike.getText().toString();
												holder.tvLike.setText(sl+"、"+sName);
											}
											++count;
										}
									}
									if(count<=0){
										holder.tvLikeLL.setVisibility(View.GONE);
									}else{
										holder.tvLikeLL.setVisibility(View.VISIBLE);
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
							// A like is posted as a comment with like_it "1" and reply_to "0" for
							// this album, sent through readNotice.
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
										public void onSuccess(
												PhotoAlbumCommentReturn results) {
											PhotoAlbumComment pc = new PhotoAlbumComment();
											// The first entry of the success list carries the new
											// like's comment id, which is kept as zanID for a
											// later unlike.
											long cid = results.getSuccess().get(0).getComment_id();
											pc.setComment_id(cid);
											holder.zanID=String.valueOf(cid);
											pc.setAlbum_id(p.getAlbum_id()+"");
											pc.setComment_content("");
											// uid must be numeric text here, because
											// Integer.parseInt throws on anything else, including
											// the empty default.
											pc.setCreated_by(Integer.parseInt(uid));
											pc.setCreateUser(user);
											pc.setCreated_time(sdf.format(new Date()));
											pc.setLike_it(1);
											// The list size before the add is the index the new
											// like will take, which keeps zanPosition pointing at
											// it.
											holder.zanPosition=p.getPhotoAlbumCommentList().size();
											p.getPhotoAlbumCommentList().add(pc);
	
											holder.tvLikeLL.setVisibility(View.VISIBLE);
											holder.imgLikeBt.setText("取消");
											holder.isZan=true;
											// The current user's name is appended with "、" to any
											// names already shown, or becomes the only name.
											if(holder.tvLike.getText()!=null&&!"".equals(holder.tvLike.getText().toString())){
												holder.tvLike.setText(holder.tvLike.getText().toString()+"、"+user.getFullname());
											}else{
												holder.tvLike.setText(user.getFullname());
											}
											mActivity.cancelProgressDialog();
											holder.zanAndCommentLL.setVisibility(View.INVISIBLE);
											holder.isHide=true;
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
				holder.imgDel.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The dialog is stored in the shared SelectMBdialog field, so opening it
						// replaces whatever dialog that field held.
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
						// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the
						// input method.
						SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
						TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
						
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
								mActivity.showProgressDialog();
								mActivity.updateProgressDialogMsg("正在删除。。。");
								Map<String,String> map=new HashMap<String, String>();
								map.put("albumid", p.getAlbum_id()+"");
								// Deletes the whole album on the server. On failure only a toast
								// is shown and the list is left unchanged.
								new DoctorCircleBusiness(context).delPhotoAlbum(map, new BusinessCallBack<CreateCommentReturn>() {
									@Override
									public void onSuccess(CreateCommentReturn results) {
										// Removes by the position captured at bind time from the
										// shared list, and redraws the list.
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
									public void onError(
											DirectorError exception) {
										mActivity.cancelProgressDialog();
										mActivity.showToast("删除失败！");
									}
								});
								// The dialog closes as soon as the request is sent, without
								// waiting for the result.
								SelectMBdialog.cancel();
							}
						});
					}
				});
				// Gives the follow callback a plain reference to this row's holder.
				final ViewHolder holderz = holder;
				holder.tvGuanZhu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the contact-list key "yj" followed by the creator id;
						// toLowerCase applies only to the empty literal. A creator already in the
						// contacts gets a toast and no request is sent.
						if (GalvoBexApplication.getInstance().getContactList().containsKey("yj" +p.getCreated_by()+ ("").toLowerCase())) {
							Toast.makeText(mActivity, "此用户已是你的好友，无需关注了哦。。", 2000).show();
						}else{
		
					     	Map<String,String> map = new HashMap<String, String>();
							map.put("uid", uid);
							map.put("target", p.getCreated_by()+"");
							new DoctorCircleBusiness(context).addGuanzhu(map, new BusinessCallBack<GroupRoleReturn>() {
								@Override
								public void onSuccess(GroupRoleReturn results) {
									// The follow counts as done only when getSuccess() equals
									// "SUCCEED". The id is then added to followList so later binds
									// show the followed style.
									if(results.getSuccess().equals("SUCCEED")){
										followList.add(p.getCreated_by()+"");
										holderz.tvGuanZhu.setTextColor(context.getResources().getColor(R.color.dept_light_gray));
										Drawable background2= context.getResources().getDrawable(R.drawable.shape_yi_follow_bg);
										holderz.tvGuanZhu.setBackgroundDrawable(background2);
										holderz.tvGuanZhu.setText("已关注");
										
										holderz.tvGuanZhu.setEnabled(false);
									}else{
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
				// Status and its time are hidden at the end of every bind, after the memo branch
				// above has set their text.
				holder.tvStatus.setVisibility(View.INVISIBLE);//隐藏行踪
				holder.tvStatusTime.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * One field holds the last confirmation dialog opened by the album delete and the blacklist
	 * flow, and their cancel buttons close whatever it holds.
	 */
	private Dialog SelectMBdialog;
	/**
	 * Asks for confirmation, then adds YswId to the server blacklist. Only a "SUCCEED" reply goes
	 * on to blacklist username in the chat SDK and refuse its invitation, on a worker thread
	 * behind a progress dialog. The outcome is reported back on the UI thread.
	 */
	private void moveToBlacklist(final String username, final String YswId) {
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
		TextView tixing=(TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
		
		TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
		
		
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		
		// The title and body of the shared delete layout are reused for the blacklist warning
		// text.
		tixing.setText("加入黑名单");
		tv_info_b.setText("\n" +
				"加入黑名单，你将不能收到对方的消息，" +
				"并且你们互相看不到对方分享的更新。"+"\n");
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
						// Any other success value leaves the confirmation dialog open, with
						// nothing shown.
						if("SUCCEED".equals(results.getSuccess())){
							final ProgressDialog pd = new ProgressDialog(mActivity);
							final String st1 = mActivity.getResources().getString(R.string.Is_moved_into_blacklist);
							final String st2 = mActivity.getResources().getString(R.string.Move_into_blacklist_success);
							final String st3 = mActivity.getResources().getString(R.string.Move_into_blacklist_failure);
							pd.setMessage(st1);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							// The chat SDK calls run on their own thread. The results go back
							// through runOnUiThread because dialogs, toasts and load() touch
							// views.
							new Thread(new Runnable() {
								public void run() {							
									try {
										// 加入到黑名单
										EMContactManager.getInstance().addUserToBlackList(username,true);
										EMChatManager.getInstance().refuseInvitation(username);
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												pd.dismiss();		
												// On success the activity reloads through
												// load(false, true) before the toast and the dialog
												// close.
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
		 * 处理一张图片的情况
		 *
		 * @param viewHolder
		 * @param item
		 */
	private void handlerOneImage(ViewHolder viewHolder, Image item) {
		// Sizes the single image view. The longer side is capped at the screen width minus 80dp,
		// the other side keeps the item's ratio, and both are then cut to two thirds. Images from
		// getView are always 250 by 180, so the width branch runs for them.
		ScreenTools screentools = ScreenTools.instance(context);
		//限定图片最大宽度为屏幕宽度减去80dp
		int totalWidth =
				screentools.getScreenWidth() - screentools.dip2px(80);
		//按比例显示. 最大不超过totalWidth
		int imageWidth = screentools.dip2px(item.getWidth());
		int imageHeight = screentools.dip2px(item.getHeight());
		// Only the longer side is checked against the cap. For example, if dip2px gives 750 by 540
		// and totalWidth is 840, nothing changes; with a 600 cap the width becomes 600 and the
		// height 180*600/250 = 432.
		if(item.getWidth() <= item.getHeight()){
			if(imageHeight > totalWidth){
				imageHeight = totalWidth;
				imageWidth = item.getWidth() * imageHeight / item.getHeight();
			}
		} else {
			if(imageWidth > totalWidth){
				imageWidth = totalWidth;
				imageHeight = item.getHeight() * imageWidth / item.getWidth();
			}
		}
		
		ViewGroup.LayoutParams layoutparams = viewHolder.ivOne.getLayoutParams();
		// Divides before multiplying, so the result is rounded down to a multiple of 2. For
		// example, 541/3*2 = 360 and 750/3*2 = 500.
		layoutparams.height = imageHeight/3*2;
		layoutparams.width = imageWidth/3*2;
		viewHolder.ivOne.setLayoutParams(layoutparams);
		viewHolder.ivOne.setClickable(true);
		
		viewHolder.ivOne.setScaleType(ImageView.ScaleType.FIT_START);
		UniversalImageLoadTool.disPlay(item.getUrl(), viewHolder.ivOne, context);
		// Tapping opens HackViewActivity at index 0 with the medium URL, while the view itself
		// shows the small URL.
		final ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(item.getMediumUrl());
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
	 * Holds a row's child views plus the per-row state the click handlers read and change. The
	 * fields are isHide for the popup, isQuanwen for the text fold, isOpenComment for the comment
	 * list, isZan for whether the current user liked, and zanID with zanPosition for that like.
	 * getView resets all of them except zanID and zanPosition.
	 */
	class ViewHolder{
	    public ImageView imgPhoto;
	    public TextView tvName,tvTime;
		public TextView tvComentBt,imgLikeBt,tvContent;
		public NineGridlayout ivMore;
		public CustomImageView ivOne;
		public ListView lvComment;
		TextView tvLike,tvLocation,tvQuanwen;
		LinearLayout tvLikeLL;
		LinearLayout llURL,quanbu;
		ImageView imgDel,ivURLimg;
		TextView tvGuanZhu,tvStatusTime,tvCommentLook,tvStatus,tvURLtitle;
		ImageView zanAndComment;
		LinearLayout zanAndCommentLL;
		boolean isOpenComment,isZan,isQuanwen;
		String zanID;
		int zanPosition;
		boolean isHide;
		TextView tvHelp;
	} 
	
	/**
	 * Shows the comments of one album. Its data is whichever list setData last gave it, and
	 * dataListPosition is the album's index in the outer datalist. type "PENGYOUQUAN" shows delete
	 * only on the current user's comments; any other type hides it for non-admins and shows it on
	 * the user's own comments.
	 */
	class NoticeCommentAdapter extends BaseAdapter{
		private LayoutInflater lif;
		private Context context;
		private boolean isAdmin;
		private String type;
		private int dataListPosition;
		
		public NoticeCommentAdapter(Context context,String type,List<PhotoAlbumComment> data,boolean isAdmin,int dataListPosition){
			this.context = context;
			this.data = data;
			this.lif = LayoutInflater.from(context);
			this.isAdmin=isAdmin;
			this.type=type;
			this.dataListPosition=dataListPosition;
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
		 * A fresh row is inflated on every call, so nothing carries over from a recycled view. The
		 * cost is one inflate per visible comment.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final String uid=(String) SharedPreferencesUtil.getData(context, "USER_UID", "");
			ViewHolder vh = new ViewHolder();
			v = lif.inflate(R.layout.item_group_notice_comment, null);
			vh.imgDel      = (ImageView)v.findViewById(R.id.item_group_notice_comment_del);
			vh.imgPhoto    = (ImageView)v.findViewById(R.id.item_group_notice_comment_photo);
			vh.tvName      = (TextView) v.findViewById(R.id.item_group_notice_comment_name);
			vh.tvContent   = (TextView) v.findViewById(R.id.item_group_notice_comment_content);
			vh.tvTime      = (TextView) v.findViewById(R.id.item_group_notice_comment_time);
			vh.tvReturn    = (TextView) v.findViewById(R.id.item_group_notice_comment_return);
			vh.tvReturnName= (TextView) v.findViewById(R.id.item_group_notice_comment_tname);
			vh.totalRl     =(RelativeLayout) v.findViewById(R.id.comment_rl);
			v.setTag(vh);
			
			final PhotoAlbumComment p = data.get(position);
			final long commentId=p.getComment_id();
			final User u = p.getCreateUser();
			// In "PENGYOUQUAN" mode delete is hidden first and then shown only for comments whose
			// author id, as text, equals uid.
			if("PENGYOUQUAN".equals(type)){
				vh.imgDel.setVisibility(View.GONE);
				if(uid.equals(String.valueOf(u.getId()))){
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			} else {
				if(!isAdmin){
					//非管理员隐藏删除
					vh.imgDel.setVisibility(View.GONE);
				}
				if(uid.equals(String.valueOf(u.getId()))){
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}
			String str="";
			if(u.getUserIcon() == null){
				str="";
			}else{
				str=u.getUserIcon();
			}
			UniversalImageLoadTool.disPlay(str, vh.imgPhoto, R.drawable.default_photo_twoa, context);
			final SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			try{
				Date date=sdf.parse(p.getCreated_time());
				vh.tvTime.setText(DateUtil.getRellayTime(String.valueOf(date.getTime())));
			}catch (ParseException e){
				e.printStackTrace();
			}
			// A null full name falls back to the chat user's name.
			String userName=u.getFullname();
			if(u.getFullname()==null)
			{
				userName=u.getChatUser().getUserName();
			}
			vh.tvName.setText(userName+"");
			// The reply marker and target name show only when both the author and the reply target
			// have a full name.
			if(p.getReplyUser()!=null){
				if(u.getFullname()!=null&&p.getReplyUser().getFullname()!=null){
					vh.tvName.setText(userName);
					vh.tvReturnName.setText(p.getReplyUser().getFullname());
					vh.tvReturn.setVisibility(View.VISIBLE);
					vh.tvReturnName.setVisibility(View.VISIBLE);
				}
			}
			String content="";
			if(p.getComment_content()!=null){
				content=p.getComment_content();
			}
			vh.tvContent.setText(content);
		
			
		final User user=new SharedPreferencesUtilsGet(context).getUser();
		// Comments by other users open a reply dialog when the row is tapped, and their avatar
		// opens that user's profile. On the user's own comments only the avatar is active, opening
		// the own profile with an empty UserId.
		if(!(user.getId()+"").equals(p.getCreateUser().getId()+""))
		{
			vh.totalRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				// The dialog gets the comment's author as the reply target and shows "回复" with
				// that author's name as its prompt.
				CommentAlertDialog dialog = new CommentAlertDialog(context, uid, p.getCreated_by()+"", p.getAlbum_id()+"", "回复  "+p.getCreateUser().getFullname(), new Callback() {
					@Override
					public void search(String... keyword) {
						PhotoAlbumComment newComment = new PhotoAlbumComment();
						newComment.setComment_content(keyword[0]);
						long cid= Long.parseLong(keyword[1]);
						newComment.setComment_id(cid);
						newComment.setAlbum_id(p.getAlbum_id()+"");
						newComment.setReplyUser(p.getCreateUser());
						newComment.setCreateUser(user);
						newComment.setCreated_time(sdf.format(new Date()));
						// The reply is added to this adapter's list and to the album's comment list
						// in datalist, so a rebind keeps it.
						data.add(newComment);
						// Because data may be the very list the outer row keeps as commentData or
						// displayComment, the add on the line above changes that list too.
						datalist.get(dataListPosition).getPhotoAlbumCommentList().add(newComment);
						notifyDataSetChanged();
						DoctorAuthoitAdapter.this.notifyDataSetChanged();
					}
				}, R.style.dialog_transparent_theme);
				Window w = dialog.getWindow();
				w.setGravity(Gravity.BOTTOM);
				w.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams p1 = w.getAttributes();
				p1.width = WindowManager.LayoutParams.MATCH_PARENT;
				w.setAttributes(p1);
				dialog.show();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			vh.imgPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId", u.getId()+""));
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
				TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
				TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
				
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
						Map<String,String>parame=new HashMap<String, String>();
						// The comment id is read from data at click time using the position
						// captured at bind. The commentId captured at bind is what locates the
						// entry in the album's list.
						parame.put("commentid", String.valueOf(data.get(position).getComment_id()));
						new  DoctorCircleBusiness(context).delComment(parame, new BusinessCallBack<CreateCommentReturn>() {
							@Override
							public void onSuccess(CreateCommentReturn results) {
								// Finds the comment's index in the album's list by id; the last
								// match wins, and 0 is used if nothing matches. Both lists are
								// then changed and both adapters notified.
								int delPosition = 0;
								for(int i = 0; i < datalist.get(dataListPosition).getPhotoAlbumCommentList().size(); i++){
									PhotoAlbumComment pac=datalist.get(dataListPosition).getPhotoAlbumCommentList().get(i);
									if(commentId==pac.getComment_id()){
										delPosition=i;
									}
								}
							data.remove(position);
							datalist.get(dataListPosition).getPhotoAlbumCommentList().remove(delPosition);
							notifyDataSetChanged();
							DoctorAuthoitAdapter.this.notifyDataSetChanged();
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
						// The confirm dialog closes as soon as the request is sent.
						SelectMBdialog.cancel();
					}
				});
			}
		});
	   return v;
	}
		
		/**
		 * Replaces the list reference without copying it and redraws, so later changes to the
		 * given list show up here after the next notify.
		 */
		public void setData(List<PhotoAlbumComment> data){
			this.data  = data;
			notifyDataSetChanged();
		}
		
		
		private class ViewHolder{
			ImageView imgPhoto,imgDel;
			TextView tvName,tvContent,tvTime,tvReturn,tvReturnName;
			RelativeLayout totalRl;
			 }
			private List<PhotoAlbumComment> data;
		} 
		
	    /**
	     * Matches a letters-only scheme followed by "://" and then any run of non-whitespace
	     * characters.
	     */
	    private static final String check="[a-zA-Z]+://[^\\s]*"; 
	    
	    /**
	     * Swaps the list reference without calling notifyDataSetChanged, so the rows change only
	     * once the adapter is notified.
	     */
	    public void setDatalist(List<PhotoAlbum>  datalist){
	    	this.datalist = datalist;
	    }
}
