/*
 * Lists transfer items and, for items with id -1, runs resumable downloads from a storage bucket,
 * with start, pause and delete controls on each row. getView binds a recycled row and records it
 * in holders as the row now showing that item. On an item's first bind it cancels the item's held
 * task and starts a background download through DownloadFile. The download callbacks post to the
 * activity's UI thread. There they look up the item's current holder, so progress and state land
 * on whichever row shows it at that moment. The started and paused sets are shared by binds,
 * clicks and callbacks; they decide whether a bind starts a task and which button is shown.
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

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.galvobex.android.R;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.utils.SuffixUtil;
import com.galvobex.android.utils.UnitUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadTransferAdapter extends BaseAdapter {

	/**
	 * Backing list. Delete clicks remove from it, and the failure callback checks membership so it
	 * can ignore items that were removed.
	 */
	private List<TransferFile> data;

	private LayoutInflater lif;

	/**
	 * The activity that owns this adapter; download callbacks toast on and post to it.
	 */
	private TransferListActivity mContext;

	/** The holder currently bound to each item, so callbacks only update that item's row. */
	private Map<TransferFile, ViewHolder> holders = new HashMap<TransferFile, ViewHolder>();

	/** Items whose download this adapter has started. */
	private Set<TransferFile> started = new HashSet<TransferFile>();

	/** Items that are paused or have failed and wait for start. */
	private Set<TransferFile> paused = new HashSet<TransferFile>();

	/**
	 * Bucket that each item's object key is resolved against, to build the OSSFile that is
	 * downloaded.
	 */
	private OSSBucket ossBucket;

	public DownloadTransferAdapter(TransferListActivity context,
			List<TransferFile> data) {
		this.data = data;
		this.mContext = context;
		lif = LayoutInflater.from(context);
		ossBucket = GlobalConfig.OSSSERVICE.getOssBucket("yjfile");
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
		// The position doubles as the id, so ids shift when an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			// Inflated against the parent without attaching, so the list's layout params apply and
			// the list attaches the row itself.
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_transfer, parent, false);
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
		// Start and pause are hidden on every bind so a recycled row does not keep another item's
		// button state; a running row shows pause again below.
		vh.imgStart.setVisibility(View.GONE);
		vh.imgPause.setVisibility(View.GONE);

		final TransferFile tf = data.get(position);
		// Removing vh from the map's values first drops the entry for whatever item this recycled
		// row showed before. That way callbacks for that item stop writing into a row that now
		// shows another item. For example, a row moving from item A to item B leaves A with no
		// holder and B mapped to the row.
		holders.values().remove(vh);
		holders.put(tf, vh);

		vh.tvName.setText(tf.getFileName());
		// SuffixUtil.convert maps the file name to a type code. Codes 1 to 11 pick an icon, and
		// code 10 as well as any other code gets the generic file icon.
		switch (SuffixUtil.convert(tf.getFileName())) {
		case 1:
			vh.imgIcon
					.setImageResource(R.drawable.img_icon);
			break;
		case 2:
			vh.imgIcon.setImageResource(R.drawable.excel_icon);
			break;
		case 3:
			vh.imgIcon
					.setImageResource(R.drawable.ppt_icon);
			break;
		case 4:
			vh.imgIcon
					.setImageResource(R.drawable.rar_icon);
			break;
		case 5:
			vh.imgIcon
					.setImageResource(R.drawable.txt_icon);
			break;
		case 6:
			vh.imgIcon
					.setImageResource(R.drawable.mp3_icon);
			break;
		case 7:
			vh.imgIcon
					.setImageResource(R.drawable.pdf_icon);
			break;
		case 8:
			vh.imgIcon
					.setImageResource(R.drawable.video_icon);
			break;
		case 9:
			vh.imgIcon
					.setImageResource(R.drawable.word_icon);
			break;
		case 10:
			vh.imgIcon
					.setImageResource(R.drawable.file_icon);
			break;
		case 11:
			vh.imgIcon
			.setImageResource(R.drawable.gif_icon);
			break;
		default:
			vh.imgIcon
					.setImageResource(R.drawable.file_icon);
			break;
		}

		// The first bind of an id -1 row cancels the task held on the item and starts a new
		// resumable download for its object key.
		if (tf.getId() == -1) {
			vh.llMenu.setVisibility(View.VISIBLE);
			// A paused or failed item offers start; any other item offers pause.
			if (paused.contains(tf)) {
				vh.imgStart.setVisibility(View.VISIBLE);
			} else {
				vh.imgPause.setVisibility(View.VISIBLE);
			}
			TaskHandler th = tf.getTask();
			OSSFile ossf = GlobalConfig.OSSSERVICE.getOssFile(
					ossBucket, tf.getObjectkey());
			// add returns true only when the set did not yet hold an equal item, so rebinding
			// while scrolling does not restart a download already begun.
			if (started.add(tf)) {
				// Requires the item to already carry a task, since the task is cancelled here
				// without a null check before being replaced.
				th.cancel();
				// Delete and pause cancel the item's current task.
				tf.setTask(DownloadFile(tf, vh, ossf));
			}
			// Cancels the download, then drops the item from both the shown list and the global
			// transfer list before redrawing.
			vh.imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tf.getTask().cancel();
					data.remove(tf);
					OssConfig.ossTransferList.remove(tf);
					notifyDataSetChanged();
				}
			});
			// Final copies so the start and pause handlers can capture this bind's holder and
			// file.
			final ViewHolder holder = vh;
			final OSSFile osf = ossf;
			vh.imgStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a fresh resumable download and clears the paused mark. The new task
					// replaces the one left behind by the pause or failure.
					tf.setTask(DownloadFile(tf, holder, osf));
					paused.remove(tf);
					holder.imgStart.setVisibility(View.GONE);
					holder.imgPause.setVisibility(View.VISIBLE);
				}
			});
			vh.imgPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marked paused before cancelling. If the cancel reports a failure, the
					// failure callback finds the mark and returns without a toast.
					paused.add(tf);
					tf.getTask().cancel();
					holder.imgStart.setVisibility(View.VISIBLE);
					holder.imgPause.setVisibility(View.GONE);
				}
			});
			vh.tvDate.setText(tf.getDate());
		} else {
			// Items with any other id are shown as finished entries, with date and size only and
			// no controls.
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

	public List<TransferFile> getData() {
		return data;
	}

	/**
	 * Starts a background resumable download of ossf into the item's local path and returns its
	 * handle, which pause and delete cancel. The callbacks look up holders at run time rather than
	 * using vh, so a row recycled for another item is not updated.
	 */
	private TaskHandler DownloadFile(final TransferFile tf,
			final ViewHolder vh, final OSSFile ossf) {
		return ossf.ResumableDownloadToInBackground(
				tf.getPath(), new GetFileCallback() {

					@Override
					public void onFailure(String arg0, OSSException arg1) {
						arg1.printStackTrace();
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Skipped when the item is already paused (a user pause) or has
								// been deleted. Otherwise the item is marked paused so its row
								// offers start again.
								if (paused.contains(tf) || !data.contains(tf)) {
									return;
								}
								paused.add(tf);
								Toast.makeText(mContext
										.getApplicationContext(),
										"下载失败！", Toast.LENGTH_SHORT).show();
								ViewHolder vh = holders.get(tf);
								if (vh != null) {
									vh.imgStart.setVisibility(View.VISIBLE);
									vh.imgPause.setVisibility(View.GONE);
								}
							}
						});

					}

					@Override
					public void onSuccess(String arg0, String arg1) {
						// Runs on the callback thread, before the UI post. The item is then stored
						// through the DAO, also off the UI thread.
						OssConfig.ossTransferList.remove(tf);
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext
										.getApplicationContext(),
										"下载成功！", Toast.LENGTH_SHORT).show();
								ViewHolder vh = holders.get(tf);
								if (vh != null) {
									vh.llMenu.setVisibility(View.GONE);
								}
							}
						});
						TransferFileDao dao = new TransferFileDao(
								mContext);
						dao.add(tf);
					}

					@Override
					public void onProgress(String arg0, final int current,
							final int total) {
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// No holder means no row currently shows this item, so the update
								// is dropped.
								ViewHolder vh = holders.get(tf);
								if (vh == null) {
									return;
								}
								vh.tvSize.setText(UnitUtil.convert(total));
								// The percent is computed in double before truncating; for
								// example, current 512 and total 2048 gives 25. With a total of 0,
								// the int cast turns the NaN or infinity into 0 or
								// Integer.MAX_VALUE.
								int pro = (int) ((double) current / (double) total * 100);
								vh.pbPro.setProgress(pro);
								vh.tvProMessage.setText("下载进度("
										+ UnitUtil.convert(current) + "/"
										+ UnitUtil.convert(total) + ") " + pro
										+ "%");
							}
						});

					}

				});
	}

	/**
	 * Views of one row, found once at inflation and kept in the row's tag.
	 */
	private class ViewHolder {
		ImageView imgIcon;
		LinearLayout llMenu;
		TextView tvName;
		TextView tvDate;
		TextView tvSize;
		TextView tvhead;
		boolean isShow;
		ImageView imgStart;
		ImageView imgPause;
		ImageView imgDel;
		ProgressBar pbPro;
		TextView tvProMessage;
	}
}
