/*
 * Checked exception that carries only a message and is marked deprecated.
 */
package com.galvobex.android.shortcutbadger;

@Deprecated
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

}
