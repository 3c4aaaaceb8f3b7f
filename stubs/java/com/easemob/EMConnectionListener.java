// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): the chat connection's state, told to the app.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    // error is one of EMError's codes.
    void onDisconnected(int error);
}
