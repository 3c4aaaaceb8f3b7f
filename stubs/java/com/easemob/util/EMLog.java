// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): logging, passed on to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
