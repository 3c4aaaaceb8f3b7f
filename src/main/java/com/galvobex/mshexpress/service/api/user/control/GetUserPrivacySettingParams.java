/*
 * Declares no fields or methods, so every instance carries no data.
 */
package com.galvobex.mshexpress.service.api.user.control;

public class GetUserPrivacySettingParams {

}
