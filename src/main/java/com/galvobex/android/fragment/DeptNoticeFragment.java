/*
 * Shows a department's notice list in a pull-to-refresh view. Notices are fetched page by page
 * through GroupBusiness, and each batch is handed to a background thread that pulls links out of
 * the notice text, looking up page titles and images where needed. The parsed batch comes back to
 * the main-thread Handler, which appends it to the adapter's list. Two generation counters make
 * the Handler drop batches that were started before a refresh. The header button either opens the
 * notice publishing screen for admins or walks other members through a chain of dialogs to become
 * an admin.
 */
package com.galvobex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.DeptPromptOneActivity;
import com.galvobex.android.DoctorReleaseNoticeActivity;
import com.galvobex.android.R;
import com.galvobex.android.adapter.GroupNoticeNewAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.StringUtil;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DeptNoticeFragment extends Fragment {

	/**
	 * Matches a scheme, then "://", then every non-whitespace character after it. It is used both
	 * to cut links out of notice text and to test whether what is left over is a single link.
	 */
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	private View v;
	@ViewInject(R.id.prlv_list_view)private PullToRefreshListView list;
	private DeptActivity activity;
	private GroupNoticeNewAdapter adapter;
	/**
	 * The list the adapter displays. A refresh replaces it with a new list object rather than
	 * clearing it, so the Handler must rebind the adapter.
	 */
	private List<PhotoAlbum> data;
	/**
	 * The batch handed to the parse runnable. It is only written while holding the runnable's
	 * lock.
	 */
	private List<PhotoAlbum> data_temp;
	/**
	 * Maps a user id, as a string, to that member's full name. It is filled from the cached group
	 * and passed to the adapter.
	 */
	private Map<String, String> members;
	private FrontiaStatistics stat;
	@ViewInject(R.id.dept_notice_not_info_ll)private LinearLayout notInfoLL;
	private Thread mThread;
	/**
	 * Incremented by Init and by each refresh; the Handler accepts a parsed batch only if the
	 * batch carries the current value.
	 */
	private int loadGeneration;
	/**
	 * The generation captured for the batch being parsed, set under the same lock as data_temp so
	 * the two always belong together.
	 */
	private int parseGeneration;
	@ViewInject(R.id.title_names)private TextView title_name;
	
	private User user;
	/**
	 * Starts false and is set true in Init when the user's id is among the group admins. It
	 * decides the button's role and is passed to the adapter.
	 */
	public boolean isAdmin = false;
	private Group group;
	@ViewInject(R.id.bt_check_info)private Button bt_check_info;
	private Dialog SelectMBdialog;
	/**
	 * Written on the parse thread with the title of the last fetched page.
	 */
	private String myTitle="";
	/**分页参**/
	private int size = 10;//设置获取动态的数量
	/**
	 * Sent as "page" together with "pagesize"; a pull-down resets it to 1 and a pull-up increments
	 * it.
	 */
	private int page = 1;//设置获取第几页的动态
	/**
	 * Paging cursor. Long.MAX_VALUE asks for the newest notices; after each non-empty page it
	 * becomes the album id of that page's last item.
	 */
	private long start = Long.MAX_VALUE;//设置从那个ID开始檫数据
	private final int MSG_SUCCESS = 1000;
	/**
	 * Posted by the parse runnable when a notice throws, but the Handler has no case for it, so it
	 * falls to default.
	 */
	private final int MSG_FAILURE = 1001;
	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the fragment; results from the parse thread reach the UI through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				//加载完图片之后,解析完url,加载数据
				if (msg.arg1 != loadGeneration) break;
				data.addAll((List<PhotoAlbum>) msg.obj);
				list.requestLayout();
				// Rebinding is needed because a refresh may have swapped data for a new list that
				// the adapter does not yet reference.
				adapter.setDatalist(data);
				adapter.notifyDataSetChanged();
                // Toggles the empty-state layout; an empty page still arrives here, so the
                // placeholder shows when nothing was ever loaded.
                if (data.size() != 0) {
                	notInfoLL.setVisibility(View.GONE);
                }else {
                	notInfoLL.setVisibility(View.VISIBLE);
				}
				
				activity.cancelProgressDialog();
				break;

			default:
				break;
			}			
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_dept_notice, null);
		// Fills the @ViewInject fields and binds click(). This must run before Init, which touches
		// list, title_name and bt_check_info.
		ViewUtils.inject(this, v);
		activity = (DeptActivity) getActivity();
		
		Init(true);
		return v;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Resets the list state, reads the cached user and group, configures the header button and
	 * list, starts the first load, and installs the refresh listeners. The show flag is captured
	 * by both listeners.
	 */
	public void Init(final boolean show) {
		data = new ArrayList<PhotoAlbum>();
		// Any parse still running for an earlier Init will post a stale generation and be dropped.
		loadGeneration++;
		members = new HashMap<String, String>();
		
		group = new SharedPreferencesUtilsGet(activity).getGroup();
		user = new SharedPreferencesUtilsGet(activity).getUser();
		try {
			// Builds the title from the department name. For example, "Surgery" gives
			// "科室公告-Surgery", and "Surgery-Ward2" keeps the part from the first dash, giving
			// "科室公告-Ward2".
			if (user.getDepartment().getName().indexOf("-")==-1) {
				title_name.setText("科室公告-"+user.getDepartment().getName());
			}else {
				title_name.setText("科室公告"+user.getDepartment().getName().substring(user.getDepartment().getName().indexOf("-"), user.getDepartment().getName().length()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (group!=null) {
			for (User u : group.getMembers()) {
				members.put(u.getId() + "", u.getFullname());
			}
		}
		
		if(group!=null){
		
			// Compares each admin id with the current user's id; a match marks this user as admin.
			for (int i = 0; i < group.getAdmins().size(); i++) {

				if(group.getAdmins().get(i)==user.getId()){
					isAdmin=true;
				}

			}

		}
		if (isAdmin) {
			bt_check_info.setText("发布公告");
			bt_check_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The same request code is checked in onActivityResult to reload after
					// publishing.
					startActivityForResult(new Intent(activity, DoctorReleaseNoticeActivity.class),10086);
					
				}
			});
		}else {
			bt_check_info.setText("申请管理员");
			bt_check_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (group == null) return;
					// With fewer than three admins, the user can grant themselves the role
					// directly. Otherwise only a request is sent, and staff follow up.
					if (group.getAdmins().size()<3) {
						activity_remind(true);
					}else {
						activity_remind(false);
					}
				}
			});
		}
		

		adapter = new GroupNoticeNewAdapter(activity, activity, data, members,isAdmin);//科室公告body
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		// Clears the list's side margins from the layout; the cast needs the list's parent to use
		// margin-capable params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list
				.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		list.setLayoutParams(mlp);

		// A cache color hint of 0 and a transparent selector stop rows from showing a colored
		// background while scrolling or on press.
		list.getRefreshableView().setCacheColorHint(0);
		list.getRefreshableView().setSelector(android.R.color.transparent);
		list.getRefreshableView().setSelected(true);
		
		// 加载数据
		load(false, show);
		// 下拉来加载新数据，每当下拉一次时，page=1，现在得到的都是是最新的动态，并且是10条数据
		list.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts from the newest notice, and load(true, …) replaces the list
				// once the response arrives.
				start = Long.MAX_VALUE;
				page = 1;		
				load(true, show); 
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up keeps the start cursor from the previous page and appends.
				page++;
				load(false, show);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	//响应从发布页面返回后需要刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from the publish screen, reloads the first page with a progress dialog
		// and replaces the list.
		if (requestCode==10086) {
			page=1;
			start=Long.MAX_VALUE;
			load(true,true);
		}
	};
	
	/**
	 * Shows the admin-application dialog. isMain chooses between granting the role directly, which
	 * is confirmed twice, and sending a request for an extra admin slot. Each step cancels
	 * SelectMBdialog and replaces it with a new dialog, so the field always holds the one on
	 * screen.
	 */
	private void activity_remind(final boolean isMain) {
		
		SelectMBdialog=new AlertDialog.Builder(activity).create();
		// The dialog is shown first so its window exists before its attributes and content view
		// are replaced.
		SelectMBdialog.show();
	    Window window = SelectMBdialog.getWindow();
    	LayoutParams p = window.getAttributes();
    	p.height=LayoutParams.WRAP_CONTENT;
    	p.width=LayoutParams.FILL_PARENT;
    	p.alpha=1.0f;
    	// Full width, wrapped height and an opaque body, with the screen behind dimmed to 80%.
    	p.dimAmount=0.8f;
    	window.setAttributes(p);
    	window.setContentView(R.layout.dialog_del_alert);
    	// Clearing this flag lets the dialog window interact with the soft keyboard like a normal
    	// focusable window.
    	SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel=(TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure=(TextView) window.findViewById(R.id.dept_member_add_friend_submit);
		
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		if (isMain) {
			tv_info_b.setText("● 请确认是否获得科室主任同意，成为科室管理员。\n● 管理员拥有 \"科室公告\" 修改、发布; \"科室排班\" 修改、发布; \"科室成员\" 增加、删除权限。\n● 管理员需定期发布、更新相关版块内容并对其承担相应责任。\n● 点击立即申请,后台将自动为您开通管理员权限。");
		}else {
			tv_info_b.setText("由于您所在的科室已有3名管理员，是否需要增加管理员名额？ \n\n如需申请更多管理员名额，请点击立即申请，工作人员会尽快与您所在科室管理员联系，确认后方可开通。");
		}
		cancel.setText("稍后申请");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});
		sure.setText("立即申请");
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The direct path asks for a second confirmation before calling the server.
				if (isMain) {
					SelectMBdialog.cancel();
					SelectMBdialog=new AlertDialog.Builder(activity).create();
					SelectMBdialog.show();
				    Window window = SelectMBdialog.getWindow();
			    	LayoutParams p = window.getAttributes();
			    	p.height=LayoutParams.WRAP_CONTENT;
			    	p.width=LayoutParams.FILL_PARENT;
			    	p.alpha=1.0f;
			    	p.dimAmount=0.8f;
			    	window.setAttributes(p);
			    	window.setContentView(R.layout.dialog_del_alert);
			    	SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
					TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
					TextView cancel=(TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
					TextView sure=(TextView) window.findViewById(R.id.dept_member_add_friend_submit);
					
					tv_info_a.setVisibility(View.GONE);
					tv_info_b.setVisibility(View.VISIBLE);
					tv_info_b.setText("系统即将为您开通科室管理员权限，请您再次确认是否申请？");
					
					cancel.setText("取消申请");
					cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SelectMBdialog.cancel();
						}
					});
					sure.setText("确定申请");
					sure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							GroupRoleParams params = new GroupRoleParams();
							params.setUid(user.getId());
							params.setGroupId(group.getId());
							// A value of 1 asks the server to mark this user as admin of the
							// cached group.
							params.setIsAdmin(1);
							new AccountBusiness(activity).setGroupAdmin(params, new BusinessCallBack<String>() {
								
								@Override
								public void onSuccess(String results) {
									SelectMBdialog.cancel();
									SelectMBdialog=new AlertDialog.Builder(activity).create();
									SelectMBdialog.show();
								    Window window = SelectMBdialog.getWindow();
							    	LayoutParams p = window.getAttributes();
							    	p.height=LayoutParams.WRAP_CONTENT;
							    	p.width=LayoutParams.FILL_PARENT;
							    	p.alpha=1.0f;
							    	p.dimAmount=0.8f;
							    	window.setAttributes(p);
							    	window.setContentView(R.layout.dialog_dels_alert);
							    	SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

									TextView a=(TextView) window.findViewById(R.id.dialog_tv_1);
									TextView button_qu=(TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
									a.setText("\n恭喜您申请管理员成功\n");
									button_qu.setText("返		回");
									button_qu.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											SelectMBdialog.cancel();
											// Copies the cached admin ids and appends this user,
											// then saves the group JSON under the same key that
											// load() reads. Later reads of the cache will then
											// include the new admin.
											final List<Long> admins = new ArrayList<Long>();
											admins.addAll(group.getAdmins());
											admins.add(user.getId());
											group.setAdmins(admins);
											 SharedPreferencesUtil.saveData(activity, "REST_API_GROUP_LIST",JSON.toJSON(group).toString());
											activity.start();
										}
									});
								}
								
								@Override
								public void onMessage(String msg) {
									
								}
								
								@Override
								public void onError(DirectorError exception) {
									// On failure only a toast is shown, and the confirmation
									// dialog stays open.
									Toast.makeText(activity, "申请管理员失败", Toast.LENGTH_SHORT).show();
								}
							});
						
						}
					});
				}
				else {
					// The request path only files an application; the user's role is not changed
					// locally.
					new AccountBusiness(activity).applyAdmin(user.getId(), group.getId()+"", "", new BusinessCallBack<ApplyReturn>() {
						@Override
						public void onSuccess(ApplyReturn results) {
							SelectMBdialog.cancel();
							SelectMBdialog=new AlertDialog.Builder(activity).create();
							SelectMBdialog.show();
						    Window window = SelectMBdialog.getWindow();
					    	LayoutParams p = window.getAttributes();
					    	p.height=LayoutParams.WRAP_CONTENT;
					    	p.width=LayoutParams.FILL_PARENT;
					    	p.alpha=1.0f;
					    	p.dimAmount=0.8f;
					    	window.setAttributes(p);
					    	window.setContentView(R.layout.dialog_dels_alert);
					    	SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

							TextView a=(TextView) window.findViewById(R.id.dialog_tv_1);
							TextView button_qu=(TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
							a.setText("\n您的申请已受理，我们会与科室管理员核实情况后，为您开通管理员权限，并第一时间通知您结果，在此之前请您耐心等待，谢谢！\n");
							button_qu.setText("返		回");
							button_qu.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									SelectMBdialog.cancel();
								}
							});
						}
						
						@Override
						public void onMessage(String msg) {
							
						}
						
						@Override
						public void onError(DirectorError exception) {
							Toast.makeText(activity, "申请过程失败，请重新申请。。。", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	// 需要开启一个线程解析带有url的超链接，得到标题和图片的url
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			 List<PhotoAlbum> ldata = new ArrayList<PhotoAlbum>();
			 // Works on a copy, so a later assignment to data_temp cannot change the list
			 // mid-loop.
			 ldata.addAll(data_temp);
			for (int i = 0; i < ldata.size(); i++) {
				PhotoAlbum pa = ldata.get(i);
				// Content that is null, empty or the literal "null" is treated as having no link.
				if (pa.getContent()!=null&&(!"".equals(pa.getContent()))&&(!"null".equals(pa.getContent()))) {
					try {
						String URL_l = (pa.getContent());
						String s = URL_l.replaceAll("(?is)" + check,
								"\u4E28");
						String[] list = s.split("\u4E28");
						String con = "";
						for (int j = 0; j < list.length; j++) {
							con += (list[j]);
							URL_l = URL_l.replace(list[j], "");
						}
						// Only when the leftover is entirely one link-shaped string are the link
						// fields and trimmed content set; otherwise the notice is left as it was.
						if (URL_l.matches(check)) {
							 // The unescaped form is used for the host test and the fetch, while
							 // the raw leftover is what gets stored as the address.
							 String uRl_linshi=StringUtil.unescape(URL_l);
							// For links matching the oss-cn-…aliyuncs.com pattern, the description
							// is the last path segment, with no network fetch. For example,
							// ".../dir/report.pdf" gives "report.pdf".
							if (uRl_linshi.matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
								String Fullnames= uRl_linshi.substring(uRl_linshi.lastIndexOf("/")+1, uRl_linshi.length());
								if ("".equals(Fullnames)) {
									 pa.setUrl_describe("");	
								}else {
									pa.setUrl_describe(Fullnames);
								}
							}else {
								// 解析URL
								try {
									Map<String, String> mObj = new HashMap<String, String>();
									Document document = null;
									// Downloads and parses the page with a 500 ms timeout. Network
									// access has to happen off the main thread, which is why this
									// parse runs on its own thread.
									document = Jsoup.parse(new URL(uRl_linshi), 500);
									 myTitle = document.head().getElementsByTag("title").text();
									 // 取第一张带 data-src 的图片
									Elements media = document.select("[data-src]");
									int aa=1;
									for (Element src : media) {										
										if (src.tagName().equals("img")) {
											if (aa==1) {
												pa.setUrl_image(src.attr("data-src"));
											}
											aa++;
										}
									}							
							    	mObj.put("urlTitle", myTitle);
							    	Log.i("TAG", "just one last dance---------------->Sarah Connor==========="+myTitle);
							    	if ("".equals(myTitle)) {
							    		 pa.setUrl_describe("");
									}else {
										 pa.setUrl_describe(myTitle);	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							 pa.setContent(con);
							 pa.setUrl_address(URL_l);
						}
				
					} catch (Exception e) {
						mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						e.printStackTrace();
					}
				}else {
					 // Notices without link content get empty link fields, so the adapter has no
					 // leftover values to show.
					 pa.setUrl_describe("");
					 pa.setUrl_address("");
				}

			
			}
			Message message =new Message();//将处理后的数据发送到主线程
			message.what=MSG_SUCCESS;
			message.obj= ldata;
			// Tags the batch with its generation so the Handler can drop it if a refresh happened
			// meanwhile.
			message.arg1 = parseGeneration;
			mHandler.sendMessage(message);
		}
	};
	
	/**
	 * Requests one page of notices. UpOrDown true replaces the list (refresh), false appends
	 * (first load or next page). show controls the progress dialog.
	 */
	private void load(final boolean UpOrDown, final boolean show) {
		if (show) {
			activity.showProgressDialog();
			activity.updateProgressDialogMsg(activity.getResources().getString(
					R.string.PROGRESS_MSG_LOADING));
		}
		final List<PhotoAlbum> batch = new ArrayList<PhotoAlbum>();
		Group group = null;
		// Reads the group from the cached JSON. If it is missing or unparsable, group stays null
		// and no groupid parameter is sent.
		String Info = (String) SharedPreferencesUtil.getData(getActivity(), "REST_API_GROUP_LIST", "");
		if (Info!= null&&!"".equals(Info)) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				group= mapper.readValue(Info, Group.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			if(group!=null){
				params.put("groupid", group.getId()+"");
			}

			params.put("page", String.valueOf(page));
			params.put("pagesize", String.valueOf(size));
			params.put("start", start + "");
			new GroupBusiness(activity).getGroupNotice(params,
					new BusinessCallBack<GroupNoticeResultReturn>() {

						@Override
						public void onSuccess(GroupNoticeResultReturn results) {
							activity.cancelProgressDialog();
							// Replacing the list and bumping the generation means any parse still
							// running for older pages posts a batch that the Handler ignores.
							if (UpOrDown) {
								data = new ArrayList<PhotoAlbum>();
								loadGeneration++;
							}
							List<PhotoAlbum> notice = results.getSuccess();
							// A null result only ends the refresh indicator; otherwise the
							// indicator is ended after the parse thread starts.
							if (notice == null) list.onRefreshComplete();
							try {
								
								if(notice != null){
									if (results.getSuccess().size()!=0) {
										start = results.getSuccess().get(results.getSuccess().size()-1).getAlbum_id();
									}else {
										// An empty page leaves the cursor unchanged; its empty
										// batch is still parsed and posted, so the Handler updates
										// the empty-state view.
										activity.showToast("没有更多公告了");
									}
									
									batch.addAll(results.getSuccess());
									// Captured now, because a later refresh may change
									// loadGeneration before this thread runs.
									final int gen = loadGeneration;
									//将解析url的线程开启
									mThread = new Thread(new Runnable() {
										@Override
										public void run() {
											// Locking on the runnable runs one parse at a time and
											// keeps data_temp and parseGeneration paired with the
											// batch being parsed, even when several loads overlap.
											synchronized (runnable) {
												data_temp = batch;
												parseGeneration = gen;
												runnable.run();
											}
										}
									});
									mThread.start();
									// Shows the time of this load, with date and time abbreviated,
									// as the pull-to-refresh "last updated" label.
									String label = DateUtils.formatDateTime(
											getActivity(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
									list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
									list.onRefreshComplete();
								
								}
							
							
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onMessage(String msg) {
							
							// Only the progress dialog is closed; the list and refresh state are
							// left as they are.
							activity.cancelProgressDialog();
						}

						@Override
						public void onError(DirectorError exception) {
							// On error the existing notices stay, and only the empty-state view is
							// updated to match them.
							activity.cancelProgressDialog();
							list.onRefreshComplete();
							if (data.size()!=0) {
								notInfoLL.setVisibility(View.GONE);
							}else {
								notInfoLL.setVisibility(View.VISIBLE);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound by ViewUtils.inject for the back button and the prompt image.
	 */
	@OnClick({R.id.all_back,R.id.dept_notice_refurbish_img1})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.dept_notice_refurbish_img1:
			startActivity(new Intent(getActivity(), DeptPromptOneActivity.class));
			break;
		case R.id.all_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
