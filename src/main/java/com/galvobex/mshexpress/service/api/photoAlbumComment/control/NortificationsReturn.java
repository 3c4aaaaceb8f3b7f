/*
 * Binds GenericResultReturn to a list of CommentNortification entries as its payload.
 */
package com.galvobex.mshexpress.service.api.photoAlbumComment.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

import java.util.List;

public class NortificationsReturn extends GenericResultReturn<List<CommentNortification>> {
}
