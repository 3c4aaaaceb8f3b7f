// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): body of a command message; action names the command.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
