// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): notification settings, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
    boolean notifyBySoundAndVibrate = true;
    boolean showNotificationInBackground = true;
    List<String> groupsOfNotificationDisabled = new ArrayList<String>();

    public boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    public void setNotifyBySoundAndVibrate(boolean notify) {
        notifyBySoundAndVibrate = notify;
    }

    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }

    public void setGroupsOfNotificationDisabled(List<String> groupIds) {
        groupsOfNotificationDisabled = groupIds;
    }
}
