// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): body of a text message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
