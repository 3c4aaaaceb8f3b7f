// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): start-up; broadcasts wait until the app says its receivers are registered.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        EMChatManager.getInstance().clearConnectionListeners();
    }

    // Broadcasts held back until now are sent.
    public void setAppInited() {
        synchronized (this) {
            appInited = true;
        }
        EMChatManager.getInstance().sendPendingBroadcasts();
    }

    synchronized Context getAppContext() {
        return appContext;
    }

    synchronized boolean isAppInited() {
        return appInited;
    }
}
