/*
 * Checks a remote version.xml for a newer build and, if one exists, downloads and installs it.
 * checkUpdate queues a Volley request, and its response is parsed into mHashMap, which the
 * dialogs, the download thread and installApk all read later. A newer versionCode with mustUpgrade
 * FALSE shows an optional notice; with TRUE it shows a prompt whose cancel exits the process.
 * Confirming either one starts downloadApkThread, which writes the file and reports to mHandler
 * through the shared progress field; the finish message triggers the signature check and the
 * installer. With isWelcome set, several paths that do not upgrade open LoginActivity and finish
 * mActivity.
 */
package com.galvobex.android.business.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.widget.viewflow.WaveView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class UpdateManager {
	private Context mContext;
	private Activity mActivity;
	/**
	 * needCallBack shows the "not needed" toast when no update dialog appears; isWelcome sends
	 * exit paths on to LoginActivity and finishes mActivity.
	 */
	private boolean needCallBack, isWelcome;
	// 下载对话框
	private Dialog mDownloadDialog;
	/**
	 * Set when the download dialog is cancelled, for example by the back key. The download loop
	 * checks it after each chunk and stops without sending DOWNLOAD_FINISH, so nothing is
	 * installed.
	 */
	private boolean cancelUpdate = false;

	private WaveView mProgress;
	private TextView mProgress_text;
	/**
	 * Message codes for mHandler: DOWNLOAD refreshes the progress views and DOWNLOAD_FINISH runs
	 * installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	// 存储解析后的数据
	HashMap<String, String> mHashMap;
	// 记录下载进度
	private int progress;

	public UpdateManager(Context context, Activity activity, boolean needCallBack, boolean isWelcome) {
		this.mContext = context;
		this.mActivity = activity;
		this.needCallBack = needCallBack;
		this.isWelcome = isWelcome;
	}

	/**
	 * Runs asynchronously: it returns once the request is queued, and the listeners below handle
	 * every outcome on response or error.
	 */
	public void checkUpdate() {
		Long updateCancledTime = (Long) SharedPreferencesUtil.getData(mContext, "UPDATE_CANCLED",
				new Long(0));
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		// 把version.xml放到网络上，然后获取文件信息
		final ParseXmlService service = new ParseXmlService();
		StringRequest sRequest = new StringRequest("http://updates.example/update/android/version.xml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String xml) {
						try {
							// 解析返回的xml文件
							mHashMap = service.parseXml(xml);
							if (null != mHashMap) {
								// 服务器的文件版本
								if ("FALSE".equals(mHashMap.get("mustUpgrade"))) {
									// Integer.valueOf throws on a missing or non-numeric
									// versionCode, and the catch below then treats this like a
									// failed check.
									int serviceCode = Integer.valueOf(mHashMap.get("versionCode"));
									// 版本判断
									if (serviceCode > versionCode) {
										// Returns so the toast and login navigation are skipped,
										// leaving the notice's buttons to decide what happens
										// next. Example: with 12 installed, a server value of 13
										// shows the notice and 12 does not.
										showNoticeDialog();
										return;
									} else {
										if (isWelcome) {
											mContext.startActivity(new Intent(mContext, LoginActivity.class));
											mActivity.finish();
										}
									}
								} else if ("TRUE".equals(mHashMap.get("mustUpgrade"))) {
									int serviceCode = Integer.valueOf(mHashMap.get("versionCode"));
									// 版本判断
									if (serviceCode > versionCode) {
										// Forced path: cancelling this dialog ends the process, so
										// there is no login fallback here.
										showDownloadDialog();
										return;
									} else {
										if (isWelcome) {
											mContext.startActivity(new Intent(mContext, LoginActivity.class));
											mActivity.finish();
										}
									}
								}
							}

							// Reached when no dialog was shown: the server version is not newer,
							// mHashMap is null, or mustUpgrade is neither exactly TRUE nor FALSE.
							if (needCallBack) {
								Toast.makeText(mContext, R.string.UPDATE_NOT_NEEDED,
										Toast.LENGTH_LONG).show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// On the welcome screen, any parse or number error falls back to
							// opening LoginActivity, without the toast.
							if (isWelcome) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
								mActivity.finish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure is reported with the same not-needed toast as an
						// up-to-date check.
						if (needCallBack) {
							Toast.makeText(mContext, R.string.UPDATE_NOT_NEEDED,
									Toast.LENGTH_LONG).show();
						}
						if (isWelcome) {
							mContext.startActivity(new Intent(mContext, LoginActivity.class));
							mActivity.finish();
						}
					}
				});
		GalvoBexApplication.getInstance().addToRequestQueue(sRequest);
	}

	/**
	 * 获取版本的VersionCode
	 * 
	 * @param context
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any positive server versionCode then counts as
		// newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本的VersionName
	 * 
	 * @param context
	 */
	private String getVersionName(Context context) {
		// Falls back to "0" if the lookup fails; the value is only used in the notice dialog's
		// text.
		String versionName = "0";
		try {
			// 获取软件版本名，对应AndroidManifest.xml下android:versionName
			versionName = context.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/*** 显示软件更新对话框 */
	private void showNoticeDialog() {
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window is changed, so the custom layout set below
		// replaces the content the AlertDialog installs when shown.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT, giving full width and a height fitted to
		// the content.
		p.height = -2;
		p.width = -1;
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.80f; // 设置黑暗度
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_kai_alert);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tixing = (TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window
				.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure = (TextView) window
				.findViewById(R.id.dept_member_add_friend_submit);
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tixing.setText("提醒");

		// The format string takes two arguments: the installed version name first, then the
		// server's versionName.
		tv_info_b.setText("\n"
				+ String.format(mContext.getResources().getString(
						R.string.version_update_alert_text), getVersionName(mContext), mHashMap
						.get("versionName")) + "\n");
		cancel.setText("取消");
		sure.setText("确定");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Records the time of the refusal under UPDATE_CANCLED, the same key that
				// checkUpdate reads.
				SharedPreferencesUtil.saveData(mContext, "UPDATE_CANCLED",
						new Long(System.currentTimeMillis()));
				if (isWelcome) {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
					mActivity.finish();
				}
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The full-screen download dialog shows the WaveView percentage. Its views must be
				// found before downloadApk starts, because mHandler writes to mProgress and
				// mProgress_text.
				dialog.dismiss();
				// 显示下载对话框
				mDownloadDialog = new Dialog(mContext,
						R.style.dialog_theme);
				mDownloadDialog.setContentView(R.layout.dialog_progress_new);
				mProgress = (WaveView) mDownloadDialog
						.findViewById(R.id.update_progress);
				mProgress_text = (TextView) mDownloadDialog
						.findViewById(R.id.update_progress_text);
				Window w = mDownloadDialog.getWindow();
				w.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams p = w.getAttributes();
				p.width = WindowManager.LayoutParams.FILL_PARENT;
				p.height = WindowManager.LayoutParams.FILL_PARENT;
				w.setAttributes(p);
				// Cancelling only raises cancelUpdate; the thread notices it after its current
				// read.
				mDownloadDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								cancelUpdate = true;
							}
						});
				mDownloadDialog.show();
				downloadApk();
			}
		});
	}

	/** 显示软件下载对话框 */
	private void showDownloadDialog() {
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = -2;
		p.width = -1;
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.80f; // 设置黑暗度
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_kai_alert);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tixing = (TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window
				.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure = (TextView) window
				.findViewById(R.id.dept_member_add_friend_submit);
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tixing.setText("提醒");

		// fileSize is shown exactly as the server sent it, with no formatting.
		tv_info_b.setText("\n" + "\t 发现新版本，未更新前无法使用，是否更新版本？" + "\n"

				+ "\t\t(新版本大小约为：" + mHashMap.get("fileSize") + "  建议在WIFI环境下进行)");

		cancel.setText("取消");
		sure.setText("确定");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Refusing a forced update ends the whole process instead of going on to login.
				System.exit(0);
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 显示下载对话框
				mDownloadDialog = new Dialog(mContext,
						R.style.dialog_theme);
				mDownloadDialog.setContentView(R.layout.dialog_progress_new);
				mProgress = (WaveView) mDownloadDialog
						.findViewById(R.id.update_progress);
				mProgress_text = (TextView) mDownloadDialog
						.findViewById(R.id.update_progress_text);
				Window w = mDownloadDialog.getWindow();
				w.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams p = w.getAttributes();
				p.width = WindowManager.LayoutParams.FILL_PARENT;
				p.height = WindowManager.LayoutParams.FILL_PARENT;
				w.setAttributes(p);
				mDownloadDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								cancelUpdate = true;
							}
						});
				mDownloadDialog.show();
				// 下载框弹出
				downloadApk();
			}
		});

	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			// Declared outside the try so the finally block can release whatever was opened before
			// an exception.
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// This part runs only when external storage is mounted; otherwise nothing is
					// downloaded and the dialog is simply dismissed.
					URL url = new URL(mHashMap.get("url"));
					// 创建连接
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					File file = new File(GlobalConfig.UPDATE_FILE_SAVE_DIR);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdirs();
					}
					// Only the last path segment of versionName is kept as the file name, so
					// "dir/app.apk" becomes "app.apk". installApk builds the same path and must
					// stay in step with this.
					File apkFile = new File(GlobalConfig.UPDATE_FILE_SAVE_DIR, new File(mHashMap.get("versionName")).getName());
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						if (numread > 0) {
							count += numread;
						}
						// 计算进度条位置
						if (length > 0) {
							// Skipped when the server sends no length (getContentLength returns
							// -1), which leaves progress unchanged. Example: 51200 of 102400 bytes
							// gives 0.5 * 100 = 50.
							progress = (int) (((float) count / length) * 100);
						}
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// End of stream: DOWNLOAD_FINISH is sent only here, so a cancelled or
						// failed download never reaches installApk. The final read has already
						// sent one DOWNLOAD message.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, covering cases where an exception skipped the closes after
				// the loop.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}

		/**
		 * A null is ignored and a failed close is only printed, so one failure does not stop the
		 * other close or the disconnect.
		 */
		private void closeQuietly(Closeable c) {
			if (c == null) {
				return;
			}
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 下载完成后自动安装apk
	 */
	private void installApk() {
		// Rebuilds the exact path the download thread wrote; if no file is there, nothing happens.
		File apkfile = new File(GlobalConfig.UPDATE_FILE_SAVE_DIR, new File(mHashMap.get("versionName")).getName());
		if (!apkfile.exists()) {
			return;
		}
		// 只安装与当前应用包名及签名一致的APK
		if (!isSignedLikeCurrentApp(apkfile)) {
			// A file that fails the check is deleted and no installer is started.
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start even when mContext is not an Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 校验APK的包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeCurrentApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			// Rejects an archive the package manager cannot parse, one with no signatures, or one
			// whose package name differs from this app.
			if (archive == null || archive.signatures == null
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// must hold the same signatures in the same order. An installed app with no signatures
			// never matches.
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 消息处理.UI 更新
	 */
	private Handler mHandler = new Handler() {
		// Handles the UI updates posted by the download thread, reading progress, which the thread
		// wrote just before sending DOWNLOAD.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				// Shows the percentage as text, so 50 becomes "50 %".
				mProgress_text.setText(new StringBuilder(String.valueOf(progress)).append(" %").toString());
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};
}
