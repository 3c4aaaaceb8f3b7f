package com.galvobex.mshexpress.service.api.user;

/**
 * Three states only; valueOf throws on any other name.
 */
public enum UserStatus {

    ACTIVE, // User Is Active
    INACTIVE, // User Is Not Active
    DELETED // User Account Is Deleted
}
