/*
 * Binds GenericResultReturn to a raw HashMap, so map entries are untyped.
 */
package com.galvobex.mshexpress.service.api.common;

import java.util.HashMap;

public class HashmapReturn extends GenericResultReturn<HashMap> {
}
