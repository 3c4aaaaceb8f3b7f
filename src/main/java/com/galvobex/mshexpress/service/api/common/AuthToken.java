/*
 * Holds one constant, the fixed name string for the auth token.
 */
package com.galvobex.mshexpress.service.api.common;

public class AuthToken {

    public final static String NAME = "galvobex-auth-token";

}
