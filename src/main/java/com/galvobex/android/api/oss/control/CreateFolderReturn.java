/*
 * Response type whose single object payload is one FolderModel.
 */
package com.galvobex.android.api.oss.control;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.oss.FolderModel;

public class CreateFolderReturn extends NewObjectGenericResultReturn<FolderModel> {
}
