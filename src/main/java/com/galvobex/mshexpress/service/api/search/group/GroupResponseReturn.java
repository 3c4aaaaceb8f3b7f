/*
 * Binds ResponseReturn to a list of GroupResponse entries for group search results.
 */
package com.galvobex.mshexpress.service.api.search.group;

import com.galvobex.mshexpress.service.api.search.ResponseReturn;

import java.util.List;

public class GroupResponseReturn extends ResponseReturn<List<GroupResponse>> {
}
