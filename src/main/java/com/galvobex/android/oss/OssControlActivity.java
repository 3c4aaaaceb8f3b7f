/*
 * Receives a file sent to the app and hands its path to the folder picker, or sends the user to
 * WelcomeActivity when no password is stored. upload() picks a URI from ClipData or falls back to
 * the intent's data URI. Image URIs are resolved through MediaStore. The result is rejected when
 * SuffixUtil.convert returns 10 or the file lies inside the app's own data directory. Every branch
 * finishes this activity, so it never stays on the back stack.
 */
package com.galvobex.android.oss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.activities.WelcomeActivity;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.SuffixUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.io.File;
import java.io.IOException;

/**
 * oss
 */
@ContentView(R.layout.activity_oss_control)
public class OssControlActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A non-empty stored "USER_PASSWORD" is the only check for being logged in; null or ""
		// goes to the welcome screen.
		String isLogin = (String) SharedPreferencesUtil.getData(this, "USER_PASSWORD", "");
		if (!(isLogin == null || "".equals(isLogin))) {
			upload();
		} else {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	private void upload(){
		WelcomeActivity.initOss(this);
		Intent i = getIntent();
		String type = i.getType();
		String path = "";
		i.getDataString();
		String p = "";
		Uri u = null;
		// The loop keeps only the last item's URI, so with three shared files only the third is
		// used.
		if (i.getClipData() != null) {// ClipData 多文件
			for (int j = 0; j < i.getClipData().getItemCount(); j++) {
				u = i.getClipData().getItemAt(j).getUri();
			}
		}
		boolean isImage = false;
		// A type such as "image/png" gives "image" from its first five characters and counts as an
		// image; shorter types like "text" are never images.
		if (type != null && !"".equals(type) && type.length() >= 5) {
			isImage = "image".equals(type.substring(0, 5));
		}
		if (u != null && isImage) {
			p = getPathByUri(u);
		} else {
			if (u != null) {
				p = u.getPath();
			}
		}
		path = p;
		// The intent's data URI is used only when ClipData gave no URI.
		if (u == null) {
			if (i.getData() != null) {
				path = i.getData().getPath();
			}
		}
		
		// 不支持上传的类型，提示不支持
		if(SuffixUtil.convert(path) == 10 || isInsideAppDataDir(path)){
			Toast.makeText(getApplicationContext(), "暂不支持上传此文件类型", 2000).show();
			finish();
			return;
		}
		
		Intent in = new Intent(this, UploadChoiceFolderActivity.class);
		in.putExtra("path", path);
		in.putExtra("type", type);
		startActivity(in);
		finish();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, so "/x/../data/..." cannot
	 * slip past. The separator suffix keeps a sibling such as "app2/f" from matching base "app".
	 * Empty or null paths return false. An IOException returns true, so a path that cannot be
	 * resolved is rejected.
	 */
	private boolean isInsideAppDataDir(String path) {
		if (path == null || "".equals(path)) {
			return false;
		}
		try {
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Reads the MediaStore DATA column for the URI and falls back to uri.getPath() when the query
	 * returns no cursor, the column is absent or the cursor has no rows.
	 */
	private String getPathByUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null) {
			return uri.getPath();
		}
		int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
			return uri.getPath();
		}
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}
}
