/*
 * Names two command targets in lowercase, so name() returns users or chatgroups.
 */
package com.galvobex.mshexpress.service.api.common;

public enum CommandMessageTargetType {
    users,
    chatgroups
}
