/*
 * Four record actions, held in the actionRequired field of UserArticle and UserSkill.
 */
package com.galvobex.mshexpress.service.api.user;

public enum RecordAction {
    NONE,
    INSERT,
    UPDATE,
    DELETE
}
