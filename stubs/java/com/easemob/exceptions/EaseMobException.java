// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): failure of a chat call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
