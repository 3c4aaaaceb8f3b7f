/*
 * Binds GenericResultReturn to a single UserPrivacySetting object and declares no members of its
 * own.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.profile.UserPrivacySetting;

public class GetUserPrivacySettingReturn extends
		GenericResultReturn<UserPrivacySetting> {

}
