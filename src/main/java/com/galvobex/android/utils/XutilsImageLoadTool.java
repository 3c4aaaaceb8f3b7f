package com.galvobex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galvobex.android.core.GalvoBexApplication;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared image loader on xUtils' BitmapUtils for local files and http(s) URLs; the listener form
 * loads on its own threads so it can report the outcome.
 */
public class XutilsImageLoadTool {

	public interface ImageListener {
		void onLoadingFailed(View view, String imageUri);

		void onLoadingComplete(View view, Bitmap loadedImage);
	}

	private static XutilsImageLoadTool instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BitmapUtils bitmapUtils;
	private ExecutorService pool;
	private Drawable loadingImage;
	private Drawable failedImage;

	private XutilsImageLoadTool() {
	}

	public static synchronized XutilsImageLoadTool getInstance() {
		if (instance == null) {
			instance = new XutilsImageLoadTool();
		}
		return instance;
	}

	/**
	 * Sets the images shown while loading and after a failed load (null: none). The loader and its
	 * threadPoolSize threads are made by the first call.
	 */
	public synchronized void init(Context context, Drawable loadingImage, Drawable failedImage, int threadPoolSize) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
			pool = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
		}
		this.loadingImage = loadingImage;
		this.failedImage = failedImage;
	}

	/** Call on the main thread after init. */
	public void displayImage(String uri, ImageView imageView) {
		if (loadingImage != null) {
			imageView.setImageDrawable(loadingImage);
		}
		bitmapUtils.display(imageView, uri);
	}

	/**
	 * Loads uri (a file path or an http(s) URL) into imageView and tells listener, on the main
	 * thread, whether it worked. Call after init.
	 */
	public void displayImage(final ImageView imageView, final String uri, final ImageListener listener) {
		if (loadingImage != null) {
			imageView.setImageDrawable(loadingImage);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							listener.onLoadingComplete(imageView, bitmap);
						} else {
							if (failedImage != null) {
								imageView.setImageDrawable(failedImage);
							}
							listener.onLoadingFailed(imageView, uri);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (uri == null) {
			return null;
		}
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(GalvoBexApplication.rewriteUrl(uri)).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
