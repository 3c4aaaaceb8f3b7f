// Stand-in for the xUtils 2 library (not served by any registry): shows an image file or http(s) URL in an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galvobex.android.core.GalvoBexApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Last uri asked for each view, so a late download does not overwrite a newer image. */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
    }

    /** Call on the main thread; a file path is decoded at once, a URL is fetched in the background. */
    public void display(final ImageView view, final String uri) {
        pending.put(view, uri);
        if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            Bitmap bitmap = uri == null ? null : BitmapFactory.decodeFile(uri);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(pending.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String uri) {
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
