// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): contact events, called by EMContactManager.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
