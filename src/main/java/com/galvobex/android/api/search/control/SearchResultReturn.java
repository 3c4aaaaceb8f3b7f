package com.galvobex.android.api.search.control;

import com.galvobex.android.api.common.NewGenericResultReturn;
import com.galvobex.android.api.search.SearchResultItem;

import java.util.List;

/**
 * 总的搜索结果
 */
public class SearchResultReturn extends NewGenericResultReturn<List<SearchResultItem>> {
}
