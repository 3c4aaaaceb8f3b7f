/*
 * Binds GenericResultReturn to a list of strings as its payload.
 */
package com.galvobex.mshexpress.service.api.common;

import java.util.List;

public class StringListReturn extends GenericResultReturn<List<String>> {
}
