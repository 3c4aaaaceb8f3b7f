package com.galvobex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.backend.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.concurrent.TimeUnit;

/** Starts the back-end stand-in, points the app at it, and waits for business callbacks. */
public abstract class BackendTestSupport {

    protected static BackendStandIn server;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.start(0);
        System.setProperty("galvobex.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("galvobex.server");
        server.stop();
    }

    /** A business callback that records the outcome. */
    public static class Result<T> implements BusinessCallBack<T> {
        public volatile T value;
        public volatile DirectorError error;
        private volatile boolean done;

        @Override
        public void onSuccess(T results) {
            value = results;
            done = true;
        }

        @Override
        public void onError(DirectorError exception) {
            error = exception;
            done = true;
        }

        @Override
        public void onMessage(String msg) {
        }

        /** Idles the main looper until the callback ran; returns this. */
        public Result<T> await() {
            waitFor(() -> done);
            return this;
        }
    }

    public interface Condition {
        boolean met();
    }

    /** A condition that cannot be read yet (e.g. a list with no adapter so far) is not met. */
    private static boolean metYet(Condition condition) {
        try {
            return condition.met();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(Condition condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!metYet(condition)) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
