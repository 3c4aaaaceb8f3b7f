// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): an object moved between a local file and <bucket folder>/<key> on a background thread.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.OSSCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class OSSFile {
    /** One lock per partial file: a transfer started again waits until the cancelled one has stopped. */
    private static final Map<String, Object> LOCKS = new HashMap<String, Object>();

    private final OSSBucket bucket;
    private final String key;
    private String uploadPath;

    public OSSFile(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    /** Remembers the file to upload; throws if it does not exist (the upload would then fail). */
    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        uploadPath = path;
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
    }

    /** Copies the upload file into the store; a cancelled upload of this key is continued. */
    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        final File source = uploadPath == null ? null : new File(uploadPath);
        final File partial = new File(bucket.dir.getParentFile(), ".partial/" + bucket.name + "/" + key);
        return start(source, partial, new File(bucket.dir, key), callback, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(key);
            }
        });
    }

    /** Copies the stored object to path; a cancelled download to the same path is continued. */
    public TaskHandler ResumableDownloadToInBackground(final String path, final GetFileCallback callback) {
        return start(new File(bucket.dir, key), new File(path + ".part"), new File(path), callback, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(key, path);
            }
        });
    }

    private TaskHandler start(final File source, final File partial, final File target,
            final OSSCallback callback, final Runnable onSuccess) {
        final TaskHandler task = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (source == null || !source.isFile()) {
                    callback.onFailure(key, new OSSException("No such file for " + bucket.name + "/" + key
                            + (source == null ? "" : ": " + source), null));
                    return;
                }
                try {
                    boolean done;
                    synchronized (lock(partial)) {
                        done = copy(source, partial, target, task, callback);
                    }
                    if (done) {
                        onSuccess.run();
                    }
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException(e.getMessage(), e));
                }
            }
        }).start();
        return task;
    }

    private static Object lock(File partial) {
        synchronized (LOCKS) {
            Object lock = LOCKS.get(partial.getAbsolutePath());
            if (lock == null) {
                lock = new Object();
                LOCKS.put(partial.getAbsolutePath(), lock);
            }
            return lock;
        }
    }

    /**
     * Appends the rest of source to partial, then moves it to target; false if cancelled. The system property
     * galvobex.oss.chunkDelayMillis slows each 64 KB chunk down like a slow network (0 by default).
     */
    private boolean copy(File source, File partial, File target, TaskHandler task, OSSCallback callback)
            throws IOException {
        long total = source.length();
        long done = partial.isFile() && partial.length() <= total ? partial.length() : 0;
        partial.getParentFile().mkdirs();
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(partial, done > 0);
        try {
            if (in.skip(done) != done) {
                throw new IOException("Cannot resume " + source + " at " + done);
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (task.cancelled) {
                    return false;
                }
                out.write(buf, 0, n);
                done += n;
                callback.onProgress(key, (int) done, (int) total);
                pause(Long.getLong("galvobex.oss.chunkDelayMillis", 0L));
            }
            if (task.cancelled) {
                return false;
            }
        } finally {
            out.close();
            in.close();
        }
        target.getParentFile().mkdirs();
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            throw new IOException("Cannot move " + partial + " to " + target);
        }
        return true;
    }

    private static void pause(long millis) throws IOException {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted", e);
            }
        }
    }
}
