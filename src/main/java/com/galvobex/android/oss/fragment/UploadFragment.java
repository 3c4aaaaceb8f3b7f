package com.galvobex.android.oss.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.UploadTransferAdapter;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.oss.model.TransferFile.TransferType;
import com.galvobex.android.utils.UnitUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload page of the transfer list: the file chosen for upload (the activity's path, into folder
 * level_code), the uploads still running, then the finished ones stored by TransferFileDao.
 */
public class UploadFragment extends Fragment {

	private List<TransferFile> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TransferListActivity activity = (TransferListActivity) getActivity();
		data = new ArrayList<TransferFile>();
		if (activity.path != null && !"".equals(activity.path)) {
			data.add(newUpload(activity.getIntent(), activity.path));
		}
		for (TransferFile tf : new ArrayList<TransferFile>(OssConfig.ossTransferList)) {
			if (tf.getType() == TransferType.UPLOAD) {
				data.add(tf);
			}
		}
		data.addAll(new TransferFileDao(activity).getTransferFiles(TransferType.UPLOAD));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_upload, container, false);
		ListView list = (ListView) v.findViewById(R.id.upload_list);
		list.setAdapter(new UploadTransferAdapter((TransferListActivity) getActivity(), data));
		return v;
	}

	/** A pending upload (id -2) of the local file into the folder the intent names. */
	private TransferFile newUpload(Intent in, String path) {
		File file = new File(path);
		String fileName = file.getName();
		int dot = fileName.lastIndexOf(".");
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		String suffix = dot < 0 ? "" : fileName.substring(dot + 1);
		String uid = in.getStringExtra("uid");
		// The object key is kept to URL-safe characters: the stored file path is the object's URL,
		// and the app takes the key back out of it unchanged.
		String key = uid + "/" + in.getStringExtra("level_code") + "/" + System.currentTimeMillis()
				+ (dot < 0 ? "" : "." + suffix);

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", name);
		map.put("path", GlobalConfig.OSSSERVICE.getOssData(GlobalConfig.OSSSERVICE.getOssBucket("yjfile"), key)
				.getResourceURL());
		map.put("suffix", suffix);
		map.put("level", in.getStringExtra("level"));
		map.put("flag", "0");
		map.put("level_code", in.getStringExtra("level_code"));

		TransferFile tf = new TransferFile();
		tf.setId(-2);
		tf.setType(TransferType.UPLOAD);
		tf.setFileName(fileName);
		tf.setPath(path);
		tf.setObjectkey(key);
		tf.setSize(UnitUtil.convert(file.length()));
		tf.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		tf.setUploadMap(map);
		return tf;
	}
}
