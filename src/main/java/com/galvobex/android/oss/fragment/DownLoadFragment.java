/*
 * Builds the download list once, in onCreate: first the running transfers of type DOWNLOAD, then
 * the finished downloads read from TransferFileDao. onCreateView hands that list to a
 * DownloadTransferAdapter. The list is not rebuilt when only the view is recreated.
 */
package com.galvobex.android.oss.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.DownloadTransferAdapter;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.oss.model.TransferFile.TransferType;

import java.util.ArrayList;
import java.util.List;

/**
 * Download page of the transfer list: the downloads still running (OssConfig.ossTransferList),
 * then the finished ones stored by TransferFileDao.
 */
public class DownLoadFragment extends Fragment {

	private List<TransferFile> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = new ArrayList<TransferFile>();
		// A snapshot of the shared list is iterated, so transfers added or removed meanwhile don't
		// disturb this loop.
		for (TransferFile tf : new ArrayList<TransferFile>(OssConfig.ossTransferList)) {
			if (tf.getType() == TransferType.DOWNLOAD) {
				data.add(tf);
			}
		}
		data.addAll(new TransferFileDao(getActivity()).getTransferFiles(TransferType.DOWNLOAD));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_download, container, false);
		ListView list = (ListView) v.findViewById(R.id.download_list);
		// The cast requires the fragment to be hosted by TransferListActivity.
		list.setAdapter(new DownloadTransferAdapter((TransferListActivity) getActivity(), data));
		return v;
	}
}
