// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): result callback of login, logout and send.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
