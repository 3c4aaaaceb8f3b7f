package com.galvobex.android.api.oss.control;

import com.galvobex.android.api.common.NewGenericResultReturn;
import com.galvobex.android.api.oss.TwoLevelDirectory;

import java.util.List;

/**
 * 数据二级目录返回体
 */
public class TwoLevelDirectoryReturn extends NewGenericResultReturn<List<TwoLevelDirectory>> {

}
