/*
 * Binds GenericResultReturn to a list of FriendLink entries, so the links travel as one result.
 */
package com.galvobex.mshexpress.service.api.hospital.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.hospital.FriendLink;

import java.util.List;

public class FriendLinkReturn extends GenericResultReturn<List<FriendLink>> {
}
