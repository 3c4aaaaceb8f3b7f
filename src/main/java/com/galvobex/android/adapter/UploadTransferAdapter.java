/*
 * Shows upload transfer items and drives OSS uploads for the pending ones, whose id is -2. Binding
 * a pending row cancels any task already stored on the TransferFile, points an OSSFile at the
 * local path and starts a resumable background upload. It also wires the start, pause and delete
 * buttons to that file's current task. The upload callbacks post view updates through
 * runOnUiThread and touch a row only while its holder's item is still the same file. On success
 * the file leaves the shared OssConfig.ossTransferList, is reported through OssBusiness and is
 * saved with TransferFileDao.
 */
package com.galvobex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.galvobex.android.R;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SuffixUtil;
import com.galvobex.android.utils.UnitUtil;

import java.io.FileNotFoundException;
import java.util.List;

public class UploadTransferAdapter extends BaseAdapter {

	/**
	 * setData and getData hand this same list reference in and out; the delete button also removes
	 * from it.
	 */
	private List<TransferFile> data;
	private LayoutInflater lif;
	/**
	 * The activity passed to this adapter's constructor, also used in its upload callbacks.
	 */
	private TransferListActivity mContext;
	/**
	 * The bucket is looked up once by name, and every upload started by this adapter targets it.
	 */
	private OSSBucket ossBucket;

	public UploadTransferAdapter(TransferListActivity context,
			List<TransferFile> data) {
		this.data = data;
		mContext = context;
		this.lif = LayoutInflater.from(context);
		this.ossBucket = GlobalConfig.OSSSERVICE.getOssBucket("yjfile");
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

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder vh;
		if (v == null) {
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row twice.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_transfer,
					parent, false);
			vh = new ViewHolder();
			vh.imgIcon = (ImageView) v.findViewById(R.id.item_transfer_file_icon);
			vh.llMenu = (LinearLayout) v.findViewById(R.id.item_transfer_message);
			vh.tvName = (TextView) v.findViewById(R.id.item_transfer_name);
			vh.tvDate = (TextView) v.findViewById(R.id.item_transfer_date);
			vh.tvSize = (TextView) v.findViewById(R.id.item_transfer_size);
			vh.tvhead = (TextView) v.findViewById(R.id.item_transfer_head);
			vh.imgStart = (ImageView) v.findViewById(R.id.item_transfer_start);
			vh.imgPause = (ImageView) v.findViewById(R.id.item_transfer_pause);
			vh.imgDel = (ImageView) v.findViewById(R.id.item_transfer_del);
			vh.pbPro = (ProgressBar) v.findViewById(R.id.item_transfer_prog);
			vh.tvProMessage = (TextView) v.findViewById(R.id.item_file_transfer_pr);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		// Both buttons are hidden on every bind. A pending row shows pause again below; the start
		// and pause click handlers swap them.
		vh.imgStart.setVisibility(View.GONE);
		vh.imgPause.setVisibility(View.GONE);
		final TransferFile tf = (TransferFile) data.get(position);
		// Records which file this row now shows. The async callbacks compare against it so that a
		// recycled row is not updated with another file's progress or result.
		vh.item = tf;
		vh.tvName.setText(tf.getFileName());

		// SuffixUtil.convert maps the file name to a category code. Code 10 and any code outside
		// 1–11 both show the generic file icon.
		switch (SuffixUtil.convert(tf.getFileName())) {
		case 1:
			vh.imgIcon.setImageResource(R.drawable.img_icon);
			break;
		case 2:
			vh.imgIcon.setImageResource(R.drawable.excel_icon);
			break;
		case 3:
			vh.imgIcon.setImageResource(R.drawable.ppt_icon);
			break;
		case 4:
			vh.imgIcon.setImageResource(R.drawable.rar_icon);
			break;
		case 5:
			vh.imgIcon.setImageResource(R.drawable.txt_icon);
			break;
		case 6:
			vh.imgIcon.setImageResource(R.drawable.mp3_icon);
			break;
		case 7:
			vh.imgIcon.setImageResource(R.drawable.pdf_icon);
			break;
		case 8:
			vh.imgIcon.setImageResource(R.drawable.video_icon);
			break;
		case 9:
			vh.imgIcon.setImageResource(R.drawable.word_icon);
			break;
		case 10:
			vh.imgIcon.setImageResource(R.drawable.file_icon);
			break;
		case 11:
			vh.imgIcon.setImageResource(R.drawable.gif_icon);
			break;
		default:
			vh.imgIcon.setImageResource(R.drawable.file_icon);
			break;
		}

		// id -2: file still waiting to be uploaded
		if (tf.getId() == -2) {
			vh.llMenu.setVisibility(View.VISIBLE);
			vh.imgPause.setVisibility(View.VISIBLE);
			TaskHandler th = tf.getTask();
			if (th != null) {
				// Cancelling the stored task first means rebinding a pending row restarts its
				// upload instead of running a second one beside it.
				th.cancel();
			}
			final OSSFile ossf = GlobalConfig.OSSSERVICE.getOssFile(ossBucket,
					tf.getObjectkey());
			try {
				// If the path is missing, the exception is only printed and the upload below is
				// still started.
				ossf.setUploadFilePath(tf.getPath(), "");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// th is null only the first time a task is attached, so the file enters the global
			// transfer list once, before its upload starts (a small file may finish at once).
			if (th == null) {
				OssConfig.ossTransferList.add(tf);
			}
			final TaskHandler task = UploadFile(tf, vh, ossf);
			// Storing the new task on the TransferFile makes the delete and pause handlers act on
			// the latest upload, not on one cancelled by a later bind.
			tf.setTask(task);

			vh.imgDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting cancels the item's current task and removes the file from
					// both this list and the global transfer list.
					tf.getTask().cancel();
					data.remove(tf);
					OssConfig.ossTransferList.remove(tf);
					notifyDataSetChanged();
				}
			});
			final ViewHolder holder = vh;
			vh.imgStart.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start creates a fresh task on the same OSSFile and replaces the stored one,
					// then swaps the buttons back to pause.
					tf.setTask(UploadFile(tf, holder, ossf));
					holder.imgStart.setVisibility(View.GONE);
					holder.imgPause.setVisibility(View.VISIBLE);
				}
			}));
			vh.imgPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels the item's current task.
					tf.getTask().cancel();
					holder.imgStart.setVisibility(View.VISIBLE);
					holder.imgPause.setVisibility(View.GONE);
				}
			});
			vh.tvDate.setText(tf.getDate());

		} else {
			// Non-pending rows show the stored size and date with the control menu hidden, so no
			// upload is touched.
			vh.tvDate.setText(tf.getDate());
			vh.tvSize.setText(tf.getSize());
			vh.llMenu.setVisibility(View.GONE);
		}
		return v;
	}

	public void setData(List<TransferFile> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers see removals made by the delete button.
	 */
	public List<TransferFile> getData() {
		return this.data;
	}

	/**
	 * Starts the background upload and returns its handle. Its callbacks close over tf and the row
	 * holder, so they rely on the vh.item check to skip rows rebound to another file.
	 */
	private TaskHandler UploadFile(final TransferFile tf, final ViewHolder vh,
			OSSFile ossf) {
		return ossf.ResumableUploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String key, final int bytesWritten,
					final int totalBytes) {
				// The formatted size is stored on the file object before the UI post, so it
				// survives even when the row has been recycled.
				tf.setSize(UnitUtil.convert(totalBytes));
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (vh.item != tf) {
							return;
						}
						vh.tvSize.setText(UnitUtil.convert(totalBytes));
						// The percentage is computed in double and truncated. For example, 512 of
						// 2048 bytes gives 25.
						int pro = (int) ((double) bytesWritten
								/ (double) totalBytes * 100);
						vh.pbPro.setProgress(pro);
						vh.tvProMessage.setText("上传进度("
								+ UnitUtil.convert(bytesWritten) + "/"
								+ UnitUtil.convert(totalBytes) + ") " + pro
								+ "%");
					}
				});
			}

			@Override
			public void onFailure(String key, OSSException exception) {
				// Failure is logged and shown. The file stays in the lists as pending.
				exception.printStackTrace();
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext.getApplicationContext(),
								"上传失败！", Toast.LENGTH_SHORT).show();
						if (vh.item == tf) {
							vh.imgStart.setVisibility(View.VISIBLE);
							vh.imgPause.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onSuccess(String key) {
				// The file leaves the global transfer list as soon as storage reports success,
				// before the server call below finishes.
				OssConfig.ossTransferList.remove(tf);
				OssBusiness ossb = new OssBusiness(mContext);
				// Sends the file's upload map to the server. Only a successful reply updates the
				// UI; onMessage and onError do nothing.
				ossb.UploadFile(tf.getUploadMap(),
						new IBusiness.BusinessCallBack<CreateFolderReturn>() {
							@Override
							public void onSuccess(CreateFolderReturn results) {
								mContext.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mContext.getApplicationContext(),
												"上传成功！", Toast.LENGTH_SHORT).show();
										if (vh.item == tf) {
											vh.llMenu.setVisibility(View.GONE);
										}
									}
								});
							}

							@Override
							public void onMessage(String msg) {
							}

							@Override
							public void onError(DirectorError exception) {
							}
						});
				// This runs right after the server call is made, not inside its callbacks, so the
				// record is saved whatever that call returns.
				TransferFileDao dao = new TransferFileDao(mContext);
				dao.add(tf);
			}
		});
	}

	/**
	 * Holds the row's views plus the file currently bound to it, which the upload callbacks use to
	 * recognise their row.
	 */
	private class ViewHolder {
		ImageView imgIcon;
		TextView tvhead;
		LinearLayout llMenu;
		TextView tvName;
		TextView tvDate;
		TextView tvSize;
		TextView tvProMessage;
		ProgressBar pbPro;
		ImageView imgStart;
		ImageView imgPause;
		ImageView imgDel;
		boolean isShow;
		TransferFile item;
	}
}
