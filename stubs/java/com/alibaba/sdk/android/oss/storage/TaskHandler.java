// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): handle of a running transfer; cancel stops it, and a resumable transfer started again continues where it stopped.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
    volatile boolean cancelled;

    TaskHandler() {
    }

    public void cancel() {
        cancelled = true;
    }
}
