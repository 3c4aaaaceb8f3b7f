// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
