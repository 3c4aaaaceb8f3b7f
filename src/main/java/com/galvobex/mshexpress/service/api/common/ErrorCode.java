/*
 * Holds integer result codes: SUCCESS is 0, and the rest are grouped by comment into parameter,
 * user-auth, registration and service sets. Values are not unique across groups, so a numeric code
 * alone does not say which constant produced it.
 */
package com.galvobex.mshexpress.service.api.common;

public class ErrorCode {

    public static final int SUCCESS = 0;

    //EIP
    public static final int E_INVALID_PARAMEMETER = 1;
    public static final int EIP_INVALID_PASSWORD = 2;
    public static final int EIP_INVALID_SIGNIN_TIME = 3;
    public static final int EIP_INVALID_DATETIME_FORMAT = 4;

    /**
     * These two reuse 2 and 3, the same values as EIP_INVALID_PASSWORD and EIP_INVALID_SIGNIN_TIME
     * above.
     */
    public static final int E_PARAMETER_FORMAT_ERROR = 2;
    public static final int E_PARAMETER_CANNOT_EMPTY = 3;
    public static final int EIP_INVALID_PASSWORD_CANNOT_EMPTY = 5;
    public static final int EIP_USER_NAME_CAN_NOT_EMPTY = 6;

    //user auth
    public static final int E_USER_AUTH_ERROR = 1000;

    //User regiset
    public static final int E_UA_NO_AUTH = 1001;
    /**
     * Registration codes mix 1001 and 1002 with small values 2 to 5, which the parameter group
     * also uses.
     */
    public static final int E_UA_AUTH_SMS_ERROR = 1002;
    public static final int E_UA_PASSWORD_CANNOT_EMPTY = 2;
    public static final int E_UA_INVALID_PASSWORD = 3;
    public static final int E_UA_USER_EXISTS = 4;
    public static final int E_UA_USERNAME_CANNOT_EMPTY = 5;

    //E_EC_SERVICE_ERROR
    public static final int E_EC_SERVICE_ERROR = 2000;
    public static final int E_EC_WHEEL_NO_CHANCE = 2001;

    //E_INTERNAL_SERVICE_ERROR
    public static final int E_INTERNAL_SERVICE_ERROR = 2000;
    /**
     * E_INTERNAL_SERVICE_ERROR and this code equal E_EC_SERVICE_ERROR and E_EC_WHEEL_NO_CHANCE,
     * 2000 and 2001.
     */
    public static final int EIS_SQLDB_CONNECTION_ERROR = 2001;
    public static final int  EIS_CREATE_IM_USER_ERROR= 2002;
    public static final int EIS_GROUP_ADD_USER_ERROR = 2003;
}
