// Stand-in for the xUtils 2 library (not served by any registry): downloads a URL to a file on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.galvobex.android.core.GalvoBexApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs each download on a new thread and posts onStart, onLoading after each chunk, and then
 * either onSuccess with the final file or onFailure to the main looper. Unlike xUtils, whose
 * download returns an HttpHandler that can cancel the request, this one returns nothing, so a
 * started download cannot be stopped.
 */
public class HttpUtils {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * autoResume continues a partial target file with a Range request; autoRename renames the
     * result to the file name the server gives in Content-Disposition.
     */
    public void download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private File fetch(String url, File file, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) throws IOException {
        long existing = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(GalvoBexApplication.rewriteUrl(url)).openConnection();
        try {
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                return file;
            }
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            final long start = append ? existing : 0;
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : start + length;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long current = start;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    final long done = current;
                    // Posts progress after every chunk of up to 8192 bytes, whereas xUtils limits
                    // onLoading calls to the callback's rate, one second by default.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            String disposition = conn.getHeaderField("Content-Disposition");
            if (autoRename && disposition != null) {
                Matcher m = FILE_NAME.matcher(disposition);
                if (m.find()) {
                    File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                    if (file.renameTo(renamed)) {
                        return renamed;
                    }
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
