package com.galvobex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads image files into Bitmaps and writes Bitmaps as JPEG files.
 */
public class DLImageUtil {

	/** Longest side, in pixels, that readsBitMap keeps. */
	private static final int MAX_SIDE = 1024;

	/**
	 * Decodes the file at path in RGB_565, or null when it is missing or not an image.
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * Decodes a possibly large picture, halving its size until the longest side is at most
	 * MAX_SIDE pixels; null when it is missing or not an image.
	 */
	public static Bitmap readsBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * Writes bitmap as a JPEG named name into dir, creating dir when needed.
	 */
	public static void bitmapToFile(String dir, String name, Bitmap bitmap) throws IOException {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
