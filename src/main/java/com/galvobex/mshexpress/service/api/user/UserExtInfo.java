/*
 * Gathers the education, experience, article and research lists of one user under a single uid.
 * Getters return the stored list itself and setters keep the given reference without copying, so
 * changes made through either side show up in this object.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.List;

/**
 * 用户扩展信息: education, experience, article and research records of one user.
 */
public class UserExtInfo {

    /**
     * This uid is a boxed Long, so it can be null, unlike the primitive long uid inside each
     * record. Nothing checks that the two agree.
     */
    private Long uid;
    /**
     * Each of these lists is null until its setter is called, so callers must handle null as well
     * as empty.
     */
    private List<UserEducation> educations;
    private List<UserExperience> experiences;
    private List<UserArticle> articles;
    private List<UserResearch> researchList;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public List<UserEducation> getEducations() {
        return educations;
    }

    public void setEducations(List<UserEducation> educations) {
        this.educations = educations;
    }

    public List<UserExperience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<UserExperience> experiences) {
        this.experiences = experiences;
    }

    public List<UserArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<UserArticle> articles) {
        this.articles = articles;
    }

    public List<UserResearch> getResearchList() {
        return researchList;
    }

    public void setResearchList(List<UserResearch> researchList) {
        this.researchList = researchList;
    }
}
