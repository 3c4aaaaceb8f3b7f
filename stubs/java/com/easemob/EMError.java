// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): why the chat connection ended.
package com.easemob;

public class EMError {
    // The same account signed in on another device.
    public static final int CONNECTION_CONFLICT = 1;
    // The account was removed on the server.
    public static final int USER_REMOVED = 2;
}
