/*
 * Three String properties with plain accessors; an unset field reads as null.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

/**
 * Plain holder for one company record of the search results (077 "gongsi").
 */
public class CompanyBean implements Serializable {
    /**
     * Kept as a String, the same type CpDetailsActivity reads its id extra as.
     */
    private String id;
    private String cpimg;
    private String cpname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCpimg() {
        return cpimg;
    }

    public void setCpimg(String cpimg) {
        this.cpimg = cpimg;
    }

    public String getCpname() {
        return cpname;
    }

    public void setCpname(String cpname) {
        this.cpname = cpname;
    }
}
