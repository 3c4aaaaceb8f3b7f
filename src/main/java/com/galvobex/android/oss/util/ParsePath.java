/*
 * Turns a stored file URL into a resource URL by removing everything up to the third "/" and
 * looking up the remainder as a key in the "yjfile" bucket of GlobalConfig.OSSSERVICE.
 */
package com.galvobex.android.oss.util;

import com.alibaba.sdk.android.oss.storage.OSSData;
import com.galvobex.android.core.config.GlobalConfig;

//阿里云工具类
public class ParsePath {

	public static String parsePath(String path) {
		//http://files.example/yjfile/dir/avatar.jpg
		//yjfile/dir/avatar.jpg
		String ppath=path;
		// If the path has no "/", indexOf returns -1 and substring(0) leaves the path unchanged.
		for(int j=0;j<3;j++){
			int index=ppath.indexOf("/");
			ppath=ppath.substring(index+1);
		}
		OSSData dataf = GlobalConfig.OSSSERVICE.getOssData(GlobalConfig.OSSSERVICE.getOssBucket("yjfile"), ppath);
		return dataf.getResourceURL();
	}

	
		
}
