/*
 * Holds a hospital's numeric id and name; the id reads 0 and the name null until set.
 */
package com.galvobex.mshexpress.service.api.hospital;

/**
 * 医院
 */
public class Hospital {

    private long id;
    private String name;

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
}
