package com.galvobex.android.core.config;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.sdk.android.oss.OSSService;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state shared between screens, and the folders the app writes to.
 */
public class GlobalConfig {

	/** The one cloud-storage service; WelcomeActivity.initOss configures it. */
	public static final OSSService OSSSERVICE = new OSSService();

	/** Folder (ending with a separator) for photos taken, picked and cropped. */
	public static final String FILE_PHOTO_SAVE_DIR = folder("photo");

	/** Folder (ending with a separator) where update packages are downloaded. */
	public static final String UPDATE_FILE_SAVE_DIR = folder("update");

	/** Registration steps still open, finished together when registration ends. */
	public static List<Activity> listAll = new ArrayList<Activity>();

	/** A registration photo has been taken. */
	public static boolean PHOTOGRAPH = false;

	/** A group icon has been picked. */
	public static boolean PHOTOGROUPGRAPH = false;

	/** The user came back to login from register, find-password or logout (no splash). */
	public static boolean ISREGISTER = false;

	/** The main screen should open at the messages tab. */
	public static boolean ENTERJOINTOP = false;

	/** Extended profile being edited. */
	public static UserExtInfo userExtInfo;

	/** Labels ticked on the label picker. */
	public static List<String> checked = new ArrayList<String>();

	/** Phone address book, name to number. */
	public static Map<String, String> map = new HashMap<String, String>();

	/** People to invite into the department. */
	public static List<User> userAll = new ArrayList<User>();

	private static String folder(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "galvobex"), name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
