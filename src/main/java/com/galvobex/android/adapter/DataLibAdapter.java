/*
 * Drives a cloud file-library list: each row is a folder or a file from the shared `data` list,
 * with an arrow that opens a row menu of download, share, delete and other actions. Folder and
 * file rows get different handlers: folder download, share and move only show a toast. Delete and
 * rename build a parameter map, call OssBusiness, then edit `data` in place and redraw. File
 * download works out an object key, checks that the target lies inside the app folder on external
 * storage, lists a TransferFile in the shared ossTransferList and starts a resumable background
 * download. setData and traceBackToPreviousDataSource keep two parallel per-level stacks, so the
 * previous listing and its code can be restored on going back.
 */
package com.galvobex.android.adapter;

import static com.galvobex.android.core.config.GlobalConfig.OSSSERVICE;
import static com.galvobex.android.oss.model.OssConfig.ossTransferList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.galvobex.android.DoctorUrlShareActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.oss.UploadChoiceFolderActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.oss.model.TransferFile.TransferType;
import com.galvobex.android.oss.util.ParsePath;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SuffixUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLibAdapter extends BaseAdapter {
	/**
	 * Rows shown now. setData and traceBackToPreviousDataSource replace this list, and the delete
	 * and rename callbacks change it in place.
	 */
	private List<FileObject> data;
	private LayoutInflater lif;
	private Dialog SelectMBdialog;
	private MainNavigationActivity context;
	/**
	 * Depth of the current listing, where 1 is the top. It stays 0 until setData runs. At level 1
	 * the first five folder rows lose their menu arrow, and folder delete sends the folder's own
	 * id as fcode.
	 */
	private int level;
	/**
	 * Stack of listings, where entry level-1 is the list shown at that level. It always has the
	 * same size as historyCurrent_code.
	 */
	private List<List<FileObject>> historyPath = new ArrayList<List<FileObject>>();
	/**
	 * Code of the listing now shown. Folder delete sends it as "fcode" below level 1.
	 */
	private String current_code;
	private List<String> historyCurrent_code = new ArrayList<String>();
	/**
	 * Starts with empty history and level 0. setData must run before traceBackToPreviousDataSource
	 * can pop anything.
	 */
	public DataLibAdapter(MainNavigationActivity context, List<FileObject> data){
		this.data = data;
		this.context = context;
		lif=LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are recycled, so each bind first resets the menu to collapsed and then rewires every
	 * button for the row's item. Each listener captures `position` and `fo` as they are at bind
	 * time. The delete and rename callbacks use that `position` to edit `data`.
	 */
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(v==null){
			v=LayoutInflater.from(context).inflate(R.layout.item_datalib, parent, false);
            vh = new ViewHolder();  
            vh.imgArrow = (ImageView) v.findViewById(R.id.item_datalib_arrow);
            vh.imgIcon = (ImageView) v.findViewById(R.id.item_datalib_file_icon);
			vh.llMenu = (LinearLayout) v.findViewById(R.id.item_datalib_menu);
			vh.tvMenuCut = (TextView) v.findViewById(R.id.item_datalib_menu_cut);
            vh.tvName = (TextView) v.findViewById(R.id.item_datalib_name);
            vh.tvDate = (TextView) v.findViewById(R.id.item_datalib_date);
            vh.tvSize = (TextView) v.findViewById(R.id.item_datalib_size);
            vh.tvDownLoad = (TextView) v.findViewById(R.id.item_datalib_download);
            vh.tvShare = (TextView) v.findViewById(R.id.item_datalib_share);
            vh.tvDel = (TextView) v.findViewById(R.id.item_datalib_del);
            vh.tvOther = (TextView) v.findViewById(R.id.item_datalib_other);
            v.setTag(vh);  
		}else{
			vh=(ViewHolder) v.getTag();
		}
		final FileObject fo = data.get(position);
		// A recycled row may have been left with its menu open. Collapsing it here stops another
		// item from showing that open menu.
		vh.llMenu.setVisibility(View.GONE);
		vh.tvMenuCut.setVisibility(View.GONE);
		vh.imgArrow.setImageResource(R.drawable.arrow_down);
		vh.isShow = false;
		if (fo.getFileType() == FileObject.FileType.FOLDER) {
			// At level 1, folders at positions 0 to 4 show no arrow, so their menu cannot be
			// opened. For example, position 3 hides the arrow and position 5 shows it.
			if (level == 1 && position <= 4) {
				vh.imgArrow.setVisibility(View.GONE);
			}else{
				vh.imgArrow.setVisibility(View.VISIBLE);
			}
			vh.tvName.setText(fo.getFileName());
			vh.imgIcon.setImageResource(R.drawable.folder_icon);
			vh.tvDate.setText(fo.getDate());
			vh.tvSize.setText(fo.getSize());
			
			final ViewHolder holder = vh;
			// A folder cannot be downloaded. The handler only shows a toast and collapses the
			// menu.
			holder.tvDownLoad.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					context.showToast("文件夹不可下载");
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});

			holder.tvShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					context.showToast("文件夹不可分享");
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});
			
			holder.tvDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String filename = context.currentPath+fo.getFileName();
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					// Bottom sheet sized to 90% of the screen width. On a 1080 px wide screen, for
					// example, (int)(1080*0.9) gives 972 px, and the height wraps the content.
					final Dialog selectMBdialog = new AlertDialog.Builder(context,R.style.dialog_theme).create();
					selectMBdialog.setCanceledOnTouchOutside(true);//外部点击取消
					selectMBdialog.show();
					Window window = selectMBdialog.getWindow();
					LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
					ps.width = (int) (dm.widthPixels*0.9);
					ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
					ps.dimAmount = 0.6f;//灰度，0~1，1表示全灰
					window.setAttributes(ps);//将属性设置给窗体
					window.setGravity(Gravity.BOTTOM);
					// The layout is set on the window after show(), so its buttons are found
					// through window.findViewById.
					window.setContentView(R.layout.dialog_datalib_del);
					selectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView confirmTv = (TextView) window.findViewById(R.id.confirm_dialog);
					TextView cancelTv = (TextView) window.findViewById(R.id.cancel_dialog);
					cancelTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
						}
					});
					confirmTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.showProgressDialog();
							context.updateProgressDialogMsg("请稍后。。。");
							Map<String, String> map = new HashMap<>();
							map.put("uid", fo.getUid());
							map.put("name", fo.getFileName());
							map.put("type", fo.getLevel()+"");
							// "fcode" defaults to the adapter's current_code, but at level 1 the
							// next line replaces it with the folder's id. For example, at level 1
							// a folder with id 42 sends "42", while at level 2 with current_code
							// "7" it sends "7".
							map.put("fcode", current_code+"");
							if(level == 1){
								map.put("fcode", fo.getId()+"");
							}
							map.put("current_code", fo.getId()+"");
							new OssBusiness(context).delFolder(map, new BusinessCallBack<CreateFolderReturn>() {
				    			
								@Override
								public void onSuccess(CreateFolderReturn results) {
									context.cancelProgressDialog();
									if(results != null){
										context.showToast(results.getMsg().getMessages());
									}
									data.remove(position);
									notifyDataSetChanged();

								}
								
								@Override
								public void onMessage(String msg) {
									context.cancelProgressDialog();
									context.showToast(msg);
								}
								
								@Override
								public void onError(DirectorError exception) {
									context.cancelProgressDialog();
									context.showToast(exception.getMessage());
								}
							});
							// The sheet closes as soon as the request is sent, without waiting for
							// the callback.
							selectMBdialog.dismiss();
						}
					});
					// The row menu collapses as soon as the sheet opens, whatever the user then
					// picks.
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});
			
			holder.tvOther.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String filename = context.currentPath+fo.getFileName();
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					final Dialog selectMBdialog = new AlertDialog.Builder(context,R.style.dialog_theme).create();
					selectMBdialog.setCanceledOnTouchOutside(true);//外部点击取消
					selectMBdialog.show();
					Window window = selectMBdialog.getWindow();
					LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
					ps.width = (int) (dm.widthPixels*0.9);
					ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
					ps.dimAmount = 0.6f;//灰度，0~1，1表示全灰
					window.setAttributes(ps);//将属性设置给窗体
					window.setGravity(Gravity.BOTTOM);
					window.setContentView(R.layout.dialog_datalib_other);
					selectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView renameTv = (TextView) window.findViewById(R.id.mod_dialog);
					TextView mobileTv = (TextView) window.findViewById(R.id.mob_dialog);
					TextView cancelTv = (TextView) window.findViewById(R.id.cancel_dialog);
					cancelTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
						}
					});
					// Rename closes the action sheet first, then opens a plain dialog prefilled
					// with the folder's name. All the text is selected so typing replaces it.
					renameTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
							final Dialog renamedialog = new AlertDialog.Builder(context).create();
							renamedialog.show();
							Window window = renamedialog.getWindow();
							LayoutParams ps = window.getAttributes();
							ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
							ps.dimAmount = 0.8f;//灰度，0~1，1表示全灰
							window.setAttributes(ps);//将属性设置给窗体
							window.setContentView(R.layout.search_dialog);
							// Clearing FLAG_ALT_FOCUSABLE_IM, together with the visible soft-input
							// mode and the toggleSoftInput call below, lets the keyboard come up
							// for the EditText in this dialog.
							renamedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
							TextView tv_info_a = (TextView) window.findViewById(R.id.tv_search_dialog_title);
							final EditText tv_info_b = (EditText) window.findViewById(R.id.et_search_dialog_keyword);
							TextView cancel = (TextView) window.findViewById(R.id.tv_serch_dialog_cancel);
							TextView sure = (TextView) window.findViewById(R.id.tv_serch_dialog_submit);
							tv_info_a.setText("重命名");
							tv_info_b.setText(fo.getFileName());
							tv_info_b.setHint("请输入文件夹名称");
							tv_info_b.selectAll();
							renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							cancel.setText("取消");

							sure.setText("确定");
							cancel.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									renamedialog.cancel();
								}
							});
							sure.setOnClickListener(new OnClickListener() {

								public void onClick(View arg0) {
									String folderName = tv_info_b.getText().toString();
									// toString() never returns null, so only the empty string is
									// rejected. It shows a toast and leaves the dialog open, while
									// a name of only spaces passes.
									if (folderName != null && !"".equals(folderName)) 
									{
										context.showProgressDialog();
										context.updateProgressDialogMsg("请稍后。。。");
										Map<String, String> map = new HashMap<>();
										map.put("uid", fo.getUid());
										// Both "uid" and "modifyfolder" carry fo.getUid(). The
										// folder itself is named by its id in "current_code".
										map.put("modifyfolder", fo.getUid());
										map.put("name", folderName);
										map.put("type", fo.getLevel()+"");
										map.put("current_code", fo.getId()+"");
										new OssBusiness(context).folderRename(map, new BusinessCallBack<CreateFolderReturn>() {
							    			
											@Override
											public void onSuccess(CreateFolderReturn results) {
												context.cancelProgressDialog();
												// The local name is taken from the server's reply,
												// not from the typed text, and only when results is
												// non-null. The list redraws in either case.
												if(results != null){
													context.showToast("修改成功");
													data.get(position).setFileName(results.getMsg().getFolder_name());
												}
												notifyDataSetChanged();

											}
											
											@Override
											public void onMessage(String msg) {
												context.cancelProgressDialog();
												context.showToast(msg);
											}
											
											@Override
											public void onError(DirectorError exception) {
												context.cancelProgressDialog();
												context.showToast(exception.getMessage());
											}
										});
										renamedialog.cancel();
									} else 
									{
										context.showToast("请输入文件名称");
									}
								}
							});
							
						}
					});
					mobileTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Folders cannot be moved. The handler only shows a toast and closes
							// the sheet.
							context.showToast("文件夹不可移动");
							selectMBdialog.dismiss();
						}
					});
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});

		}
		
		vh.isShow = false;
		
		final ViewHolder holder = vh;
		// Open or closed state lives in the recycled view's holder, not in the item, which is why
		// each bind resets it to closed.
		vh.imgArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!holder.isShow){
					holder.llMenu.setVisibility(View.VISIBLE);
					holder.tvMenuCut.setVisibility(View.VISIBLE);
					holder.imgArrow.setImageResource(R.drawable.arrow_up);
					holder.isShow = true;
				}else{
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			}
		});
		// File rows always show the arrow. The name is shown as fileName + "." + suffix.
		if (fo.getFileType() == FileObject.FileType.FILE) {
			vh.imgArrow.setVisibility(View.VISIBLE);
			vh.tvName.setText(fo.getFileName()+"."+fo.getSuffix());
			vh.tvDate.setText(fo.getDate());
			vh.tvSize.setText(fo.getSize());
			// The icon is picked by the integer SuffixUtil.convert returns for the full name. Case
			// 10 and any value not listed both fall back to file_icon.
			switch (SuffixUtil.convert(fo.getFileName()+"."+fo.getSuffix())) {
			case 1:vh.imgIcon.setImageResource(R.drawable.img_icon);break;
			case 2:vh.imgIcon.setImageResource(R.drawable.excel_icon); break;
			case 3:vh.imgIcon.setImageResource(R.drawable.ppt_icon); break;
			case 4:vh.imgIcon.setImageResource(R.drawable.rar_icon); break;
			case 5:vh.imgIcon.setImageResource(R.drawable.txt_icon); break;
			case 6:vh.imgIcon.setImageResource(R.drawable.mp3_icon); break;
			case 7:vh.imgIcon.setImageResource(R.drawable.pdf_icon); break;
			case 8:vh.imgIcon.setImageResource(R.drawable.video_icon); break;
			case 9:vh.imgIcon.setImageResource(R.drawable.word_icon); break;	
			case 10:vh.imgIcon.setImageResource(R.drawable.file_icon); break;
			case 11:vh.imgIcon.setImageResource(R.drawable.gif_icon); break;
			default:
				vh.imgIcon.setImageResource(R.drawable.file_icon); break;
			}

			holder.tvDownLoad.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String keytemp = fo.getPath();
					// drop the first three path segments to get the object key
					for (int j = 0; j < 3; j++) {
						// Each pass cuts everything up to and including the first "/". For
						// example, "a/b/c/d/e.txt" becomes "d/e.txt". If no "/" is left, indexOf
						// gives -1, substring(0) keeps the string unchanged, and later passes do
						// nothing.
						int tempint = keytemp.indexOf("/");
						keytemp = keytemp.substring(tempint + 1);
					}
					final String key = keytemp;
					final TransferFile tf = new TransferFile();
					// Download only runs when external storage is mounted. Otherwise the "sd卡不存在"
					// toast is shown.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yswNetdisk" + File.separator;
						File parhFile = new File(path);
						if (!parhFile.exists()) {
							parhFile.mkdirs();
						}
						// The download is refused if currentPath plus the file name resolves
						// outside the yswNetdisk folder, for example through ".." segments. In
						// that case it shows a failure toast and collapses the menu before
						// returning.
						if (!isInsideFolder(parhFile, new File(path + context.currentPath + fo.getFileName()))) {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							holder.llMenu.setVisibility(View.GONE);
							holder.tvMenuCut.setVisibility(View.GONE);
							holder.imgArrow.setImageResource(R.drawable.arrow_down);
							holder.isShow = false;
							return;
						}
						Toast.makeText(context, "正在为您加密传输", Toast.LENGTH_SHORT).show();
						// Creates the subfolder for currentPath so the download has a directory to
						// write into.
						parhFile = new File(path + context.currentPath);
						if (!parhFile.exists()) {
							parhFile.mkdirs();
						}
						path = path + context.currentPath;
						boolean isExist = false;
						// A download is started only if no entry in ossTransferList has the same
						// object key. A second tap on a file already in the list does nothing
						// beyond the toast above.
						for (TransferFile tff : ossTransferList) {
							if (tff.getObjectkey().equals(key)) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							// Looks up the object by key in the bucket named "yjfile" through the
							// shared OSSSERVICE.
							OSSFile dataf = OSSSERVICE.getOssFile(OSSSERVICE.getOssBucket("yjfile"), key);
							// tf is filled in and listed before the task starts: a small file may
							// finish at once.
							// The stored date is the time the download started, not the time it
							// finished.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							String date = formatter.format(curDate);
							tf.setDate(date);
							tf.setFileName(fo.getFileName());
							tf.setObjectkey(key);
							tf.setSize(fo.getSize());
							tf.setType(TransferType.DOWNLOAD);
							tf.setId(-1);
							tf.setPath(path + fo.getFileName());

							ossTransferList.add(tf);
							// The callbacks run off the UI thread, so each toast is posted through
							// runOnUiThread. onProgress is left empty.
							TaskHandler task = dataf.ResumableDownloadToInBackground(path + fo.getFileName(), new GetFileCallback() {
								public void onProgress(String objectKey, int byteCount, int totalSize) {
								}

								public void onFailure(String key, OSSException ossException) {
									ossException.printStackTrace();
									context.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
										}
									});
								}

								// On success the entry leaves the in-flight ossTransferList and is
								// saved through TransferFileDao as a finished transfer record.
								public void onSuccess(String objectKey, String filePath) {
									ossTransferList.remove(tf);
									TransferFileDao dao = new TransferFileDao(context);
									dao.add(tf);
									context.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
							// The task handle is stored on the same TransferFile object that was
							// already added to ossTransferList.
							tf.setTask(task);
						}

					} else {
						Toast.makeText(context, "sd卡不存在", Toast.LENGTH_SHORT).show();
					}
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});

			holder.tvShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Share opens DoctorUrlShareActivity with a "URL" extra built by
					// ParsePath.parsePath from the file's path.
					context.startActivity(new Intent(context,DoctorUrlShareActivity.class).putExtra("URL", ParsePath.parsePath(fo.getPath())));
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});
			
			holder.tvDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String filename = context.currentPath+fo.getFileName();
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					final Dialog selectMBdialog = new AlertDialog.Builder(context,R.style.dialog_theme).create();
					selectMBdialog.setCanceledOnTouchOutside(true);//外部点击取消
					selectMBdialog.show();
					Window window = selectMBdialog.getWindow();
					LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
					ps.width = (int) (dm.widthPixels*0.9);
					ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
					ps.dimAmount = 0.6f;//灰度，0~1，1表示全灰
					window.setAttributes(ps);//将属性设置给窗体
					window.setGravity(Gravity.BOTTOM);
					window.setContentView(R.layout.dialog_datalib_del);
					selectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView confirmTv = (TextView) window.findViewById(R.id.confirm_dialog);
					TextView cancelTv = (TextView) window.findViewById(R.id.cancel_dialog);
					cancelTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
						}
					});
					confirmTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.showProgressDialog();
							context.updateProgressDialogMsg("请稍后。。。");
							Map<String, String> map = new HashMap<>();
							map.put("uid", fo.getUid());
							map.put("name", fo.getFileName());
							map.put("type", fo.getLevel()+"");
							// File delete names the file by its id in "code". It sends "level" as
							// fo.getLevel()-1, so a file at level 3 sends "2".
							map.put("code", fo.getId()+"");
							map.put("level", (fo.getLevel()-1)+"");
							new OssBusiness(context).delFile(map, new BusinessCallBack<CreateFolderReturn>() {
				    			
								@Override
								public void onSuccess(CreateFolderReturn results) {
									context.cancelProgressDialog();
									if(results != null){
										context.showToast(results.getMsg().getMessages());
									}
									data.remove(position);
									notifyDataSetChanged();

								}
								
								@Override
								public void onMessage(String msg) {
									context.cancelProgressDialog();
									context.showToast(msg);
								}
								
								@Override
								public void onError(DirectorError exception) {
									context.cancelProgressDialog();
									context.showToast(exception.getMessage());
								}
							});
							selectMBdialog.dismiss();
						}
					});
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});
			
			holder.tvOther.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String filename = context.currentPath+fo.getFileName();
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					final Dialog selectMBdialog = new AlertDialog.Builder(context,R.style.dialog_theme).create();
					selectMBdialog.setCanceledOnTouchOutside(true);//外部点击取消
					selectMBdialog.show();
					Window window = selectMBdialog.getWindow();
					LayoutParams ps = window.getAttributes();
					ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
					ps.width = (int) (dm.widthPixels*0.9);
					ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
					ps.dimAmount = 0.6f;//灰度，0~1，1表示全灰
					window.setAttributes(ps);//将属性设置给窗体
					window.setGravity(Gravity.BOTTOM);
					window.setContentView(R.layout.dialog_datalib_other);
					selectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView renameTv = (TextView) window.findViewById(R.id.mod_dialog);
					TextView mobileTv = (TextView) window.findViewById(R.id.mob_dialog);
					TextView cancelTv = (TextView) window.findViewById(R.id.cancel_dialog);
					cancelTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
						}
					});
					renameTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectMBdialog.dismiss();
							final Dialog renamedialog = new AlertDialog.Builder(context).create();
							renamedialog.show();
							Window window = renamedialog.getWindow();
							LayoutParams ps = window.getAttributes();
							ps.alpha = 1.0f;//透明度，0~1，1表示全不透明
							ps.dimAmount = 0.8f;//灰度，0~1，1表示全灰
							window.setAttributes(ps);//将属性设置给窗体
							window.setContentView(R.layout.search_dialog);
							renamedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
							TextView tv_info_a = (TextView) window.findViewById(R.id.tv_search_dialog_title);
							final EditText tv_info_b = (EditText) window.findViewById(R.id.et_search_dialog_keyword);
							TextView cancel = (TextView) window.findViewById(R.id.tv_serch_dialog_cancel);
							TextView sure = (TextView) window.findViewById(R.id.tv_serch_dialog_submit);
							tv_info_a.setText("重命名");
							// The text after the last "." in getFileName is kept out of the
							// prefill, so "a.b" shows as "a". A name with no dot is shown whole.
							if(fo.getFileName().lastIndexOf(".")==-1){
								tv_info_b.setText(fo.getFileName());
							}else{
								tv_info_b.setText(fo.getFileName().substring(0,fo.getFileName().lastIndexOf(".")));
							}
							tv_info_b.setHint("请输入文件名称");
							tv_info_b.selectAll();
							renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							cancel.setText("取消");

							sure.setText("确定");
							cancel.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									renamedialog.cancel();
								}
							});
							sure.setOnClickListener(new OnClickListener() {

								public void onClick(View arg0) {
									String folderName = tv_info_b.getText().toString();
									if (folderName != null && !"".equals(folderName)) 
									{
										context.showProgressDialog();
										context.updateProgressDialogMsg("请稍后。。。");
										Map<String, String> map = new HashMap<>();
										map.put("uid", fo.getUid());
										// The stripped part is added back to what the user typed.
										// For example, original "a.b" with input "new" sends
										// "new.b", while a name with no dot sends the input as it
										// is.
										if(fo.getFileName().lastIndexOf(".")==-1){
											map.put("name", folderName);
										}else{
											map.put("name", folderName+fo.getFileName().substring(fo.getFileName().lastIndexOf(".")));
										}
										// As with delete, file rename sends fo.getLevel()-1 as
										// "level", and the file's id as current_code (the file
										// to rename).
										map.put("level", (fo.getLevel()-1)+"");
										// Unlike folder rename, file rename sends no "type". It
										// names the file by id in "current_code" next to "level".
										map.put("current_code", fo.getId()+"");
										new OssBusiness(context).fileRename(map, new BusinessCallBack<CreateFolderReturn>() {
							    			
											@Override
											public void onSuccess(CreateFolderReturn results) {
												context.cancelProgressDialog();
												if(results != null){
													context.showToast("修改成功");
													// On success the row takes the file name and the
													// upload date from the reply, with the date
													// formatted as yyyy-MM-dd HH:mm:ss.
													data.get(position).setFileName(results.getMsg().getFile_name());
													data.get(position).setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(results.getMsg().getUpload_date()));
												}
												notifyDataSetChanged();

											}
											
											@Override
											public void onMessage(String msg) {
												context.cancelProgressDialog();
												context.showToast(msg);
											}
											
											@Override
											public void onError(DirectorError exception) {
												context.cancelProgressDialog();
												context.showToast(exception.getMessage());
											}
										});
										renamedialog.cancel();
									} else 
									{
										context.showToast("请输入文件名称");
									}
								}
							});
							
						}
					});
					mobileTv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Move opens UploadChoiceFolderActivity with the file's id, the
							// adapter's level and type "move". Its result comes back to the
							// activity's onActivityResult under request code 0x1018.
							Intent in = new Intent(context, UploadChoiceFolderActivity.class);
							in.putExtra("current_code", fo.getId()+"");
							in.putExtra("level", level+"");
							in.putExtra("type", "move");
							context.startActivityForResult(in, 0x1018);
							selectMBdialog.dismiss();
						}
					});
					holder.llMenu.setVisibility(View.GONE);
					holder.tvMenuCut.setVisibility(View.GONE);
					holder.imgArrow.setImageResource(R.drawable.arrow_down);
					holder.isShow = false;
				}
			});
		}
		return v;
	}
	
	/**
	 * Both paths are made canonical, which resolves "." and ".." segments. A separator is added
	 * after the base, so a sibling such as ".../yswNetdisk2/x" does not match ".../yswNetdisk".
	 * The base folder itself does not count as inside, and an IOException also gives false.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Cached child views of one row. isShow is true while that row's menu is open.
	 */
	private class ViewHolder{
		ImageView imgArrow;
		ImageView imgIcon;
		TextView tvName;
		TextView tvDate;
		TextView tvSize;
		TextView tvDownLoad;
		TextView tvShare;
		TextView tvDel;
		TextView tvOther;
		LinearLayout llMenu;
		TextView tvMenuCut;
		boolean isShow;
	}
	
	/**
	 * 设置该adapter的数据源
	 * @param data_list
	 */
	public void setData(List<FileObject> data_list,int level, String current_code){
		// add(level-1, …) inserts and shifts later entries up, so level must be at most one more
		// than the stack size. If the size is then not level, the entry pushed up to index level
		// is removed. For example, with [L1,L2], setData(L2',2) gives [L1,L2',L2] and then
		// [L1,L2'], and setData(L3,3) gives [L1,L2,L3] with nothing removed.
		this.data=data_list;
		this.level = level;
		historyPath.add(level-1, data);
		historyCurrent_code.add(level-1, current_code);
		if(historyPath.size()!=level){
			historyPath.remove(level);
			historyCurrent_code.remove(level);
		}
		this.current_code = current_code;
		this.notifyDataSetChanged();
	}
	
	public List<FileObject> getData(){
		return data;
	}
	
	/**
	 * Pops the top listing and code, then shows the new top and lowers level by one. For example,
	 * [L1,L2] at level 2 becomes [L1], showing L1 at level 1. The stack must hold at least two
	 * entries, or the get(size-1) call throws.
	 */
	public List<FileObject> traceBackToPreviousDataSource(){
		historyPath.remove(historyPath.size()-1);
		historyCurrent_code.remove(historyCurrent_code.size()-1);
		data = historyPath.get(historyPath.size()-1);
		current_code = historyCurrent_code.get(historyCurrent_code.size()-1);
		level--;
		this.notifyDataSetChanged();
		return data;
	}

}
