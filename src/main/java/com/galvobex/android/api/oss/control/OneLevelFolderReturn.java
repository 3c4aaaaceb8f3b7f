/*
 * Response whose success payload msg holds a list of FolderModel entries.
 */
package com.galvobex.android.api.oss.control;

import com.galvobex.android.api.common.NewGenericResultReturn;
import com.galvobex.android.api.oss.FolderModel;

import java.util.List;

public class OneLevelFolderReturn extends NewGenericResultReturn<List<FolderModel>> {
}
