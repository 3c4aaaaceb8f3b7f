/*
 * Holds a department's numeric id, display name and two category strings. Every value is stored as
 * given, with no link checked between name and levels. id reads 0 until set.
 */
package com.galvobex.mshexpress.service.api.hospital;

/**
 * 科室, with its two category levels.
 */
public class Department {

    private long id;
    private String name;
    /**
     * Both levels are free text, not ids, so grouping departments by category compares strings.
     */
    private String levelOne;
    private String levelTwo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelOne() {
        return levelOne;
    }

    public void setLevelOne(String levelOne) {
        this.levelOne = levelOne;
    }

    public String getLevelTwo() {
        return levelTwo;
    }

    public void setLevelTwo(String levelTwo) {
        this.levelTwo = levelTwo;
    }
}
