package com.galvobex.android.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.galvobex.android.core.GalvoBexApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows images from URLs or local files in ImageViews through Universal Image Loader, which is set
 * up on first use (network URLs go through GalvoBexApplication.rewriteUrl).
 */
public class UniversalImageLoadTool {

	private static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (UniversalImageLoadTool.class) {
			if (!loader.isInited()) {
				final Context app = context.getApplicationContext();
				loader.init(new ImageLoaderConfiguration.Builder(app)
						.imageDownloader(new BaseImageDownloader(app) {
							@Override
							protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
								return super.getStreamFromNetwork(GalvoBexApplication.rewriteUrl(imageUri), extra);
							}
						}).build());
			}
		}
		return loader;
	}

	/** A plain file path becomes a file:// URI; URLs are kept. */
	private static String uri(String url) {
		return url != null && url.startsWith("/") ? "file://" + url : url;
	}

	private static DisplayImageOptions.Builder options(int defRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defRes).showImageForEmptyUri(defRes)
				.showImageOnFail(defRes).cacheInMemory(true).cacheOnDisk(true);
	}

	/**
	 * Shows url in imageView, with defRes while loading and when the URL is empty or fails.
	 */
	public static void disPlay(String url, ImageView imageView, int defRes, Context context) {
		loader(context).displayImage(uri(url), imageView, options(defRes).build());
	}

	/**
	 * Shows url in imageView, cached, with no placeholder.
	 */
	public static void disPlay(String url, ImageView imageView, Context context) {
		loader(context).displayImage(uri(url), imageView, new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build());
	}

	/**
	 * Like disPlay, cut to a circle (avatars).
	 */
	public static void disRoundedPlay(String url, ImageView imageView, int defRes, Context context) {
		loader(context).displayImage(uri(url), imageView, options(defRes).displayer(new CircleBitmapDisplayer()).build());
	}

	/**
	 * Shows a local file that is rewritten under the same name, so it is read afresh each time
	 * and never cached.
	 */
	public static void disPlayB(String path, ImageView imageView, int defRes, Context context) {
		loader(context).displayImage(uri(path), imageView, options(defRes).cacheInMemory(false)
				.cacheOnDisk(false).build());
	}
}
