/*
 * Holds the result codes and user-facing messages that the validators pass to ValidationReturn.
 * Each int constant pairs with the String constant declared right after it.
 */
package com.galvobex.android.business.validation.common;

public class ValidationCodeDefinition {
    /**
     * 590080 marks success, and each other code marks one failed check. All thirteen codes are
     * distinct, so the code alone tells which check failed.
     */
    public static final int VERIFY_OK_CODE = 590080;
    public static final String VERIFY_OK_STRING = "验证通过";

    public static final int USERNAME_CANNOT_BE_EMPTY_CODE = 590081;
    /**
     * The login, reset and register validators all return this pair when the username is null or
     * empty.
     */
    public static final String USERNAME_CANNOT_BE_EMPTY_STRING = "用户名不能为空/请输入11位手机号码";

    public static final int USERNAME_FORMAT_WRONG_CODE = 590082;
    public static final String USERNAME_FORMAT_WRONG_STRING = "请输入11位手机号码";
    
    public static final int USERNAME_FORMAT_WRONG_LANG_CODE = 590092;
    public static final String USERNAME_FORMAT_WRONG_LANG_STRING = "手机号不合法";

    public static final int CODE_CODE = 590088;
    public static final String CODE_STRING = "验证码不能为空";
    
    public static final int USERNAME_FORMAT_WRONG_JOBTITLE_CODE = 590093;
    public static final String USERNAME_FORMAT_WRONG_JOBTITLE_STRING = "职称不能为空";
    
    public static final int HOSPITAL_CODE = 590090;
    public static final String HOSPITAL_STRING = "医院名称不能为空";
    
    public static final int FULL_NAME_CODE = 590089;
    public static final String FULL_NAME_STRING = "姓名不能为空";
    
    public static final int GROUP_NAME_CODE = 590091;
    public static final String GROUP_NAME_STRING = "科室名称不能为空";

    public static final int PASSWORD_CANNOT_BE_EMPTY_CODE = 590083;
    public static final String PASSWORD_CANNOT_BE_EMPTY_STRING = "密码不能为空";

    public static final int REPEAT_PASSWORD_WRONG_CODE = 590084;
    public static final String REPEAT_PASSWORD_WRONG_STRING = "两次输入的密码不一致";

    public static final int PASSWORD_WRONG_FORMAT_CODE = 590085;
    public static final String PASSWORD_WRONG_FORMAT_STRING = "密码为8到16位英文或数字（区分大小写）";

    public static final int AUTHENTICATION_IMAGE_NOT_SELECTED_CODE = 590086;
    public static final String AUTHENTICATION_IMAGE_NOT_SELECTED_STRING = "请按图示拍摄或选择身份验证图片";   
}
