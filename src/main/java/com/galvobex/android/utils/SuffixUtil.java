/*
 * Maps a file name to an int category from its extension, compared in lower case. Images give 1,
 * spreadsheets 2, slides 3, archives 4, txt 5, mp3 6, pdf 7, video 8, Word files 9 and gif 11. Any
 * other extension gives 10.
 */
package com.galvobex.android.utils;

public class SuffixUtil {

	public static int convert(String fonderName) {
		// 文件名称及其拓展名
		String fullName = fonderName;

		// 文件拓展名的索引
		int index = fullName.lastIndexOf(".");

		// 文件拓展名
		String suffix = fullName.substring(index + 1);

		// substring never returns null, so this only lowercases a non-empty suffix; "Photo.JPG"
		// becomes "jpg" and returns 1.
		if (suffix != null && !"".equals(suffix)) {
			suffix = suffix.toLowerCase();
		} else {
			// A name ending in "." gets an empty suffix and returns 10. A name with no dot uses
			// the whole name as its suffix.
			suffix = "";
		}

		//文档类别：图片()
		if ("jpg".equals(suffix) || "jpeg".equals(suffix)
				|| "png".equals(suffix) || "bmp".equals(suffix) || "webp".equals(suffix)) {
			
			return 1;
			
		//文档类别：表格
		}else if ("xlsx".equals(suffix) || "xls".equals(suffix)) {
			
			return 2;
			
		//文档类别：幻灯片
		}else if("ppt".equals(suffix) || "pptx".equals(suffix)){
			
			return 3;
			
		//文档类别：压缩包
		} else if ("rar".equals(suffix) || "zip".equals(suffix)) {
			
			return 4;
			
		//文档类别：纯文本
		} else if ("txt".equals(suffix)) {//plain text文档
			
			return 5;
		
		//文档类别：音频
		} else if ("mp3".equals(suffix)) {
			
			return 6;
			
		//文档类别：pdf
		} else if ("pdf".equals(suffix)) {
			
			return 7;
			
		// 视频类别
		} else if ("avi".equals(suffix) || "rmvb".equals(suffix)
				|| "rm".equals(suffix) || "asf".equals(suffix)
				|| "divx".equals(suffix) || "mpg".equals(suffix)
				|| "mpeg".equals(suffix) || "mpe".equals(suffix)
				|| "wmv".equals(suffix) || "mp4".equals(suffix)
				|| "mkv".equals(suffix) || "vob".equals(suffix)) {
			
			return 8;
			
		//文档类别：文本
		} else if ("docx".equals(suffix)||"doc".equals(suffix)) {
			
			return 9;
		//文档类别：gif动图
		} else if("gif".equals(suffix)){
			return 11;
		}else {
			return 10;
		}

	}

}
