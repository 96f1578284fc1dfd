/*
 * Four String properties with plain getters and setters and no checks; anything never set reads as
 * null. Being Serializable without a declared serialVersionUID, its serial form depends on the
 * class shape, so adding or renaming fields stops older serialized copies from being read back.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

/**
 * Plain holder for one club entry of the résumé (092 "shetuan").
 */
public class ClubBean implements Serializable {
    private String position;
    private String associationname;
    private String ctime;
    private String projectexperience;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAssociationname() {
        return associationname;
    }

    public void setAssociationname(String associationname) {
        this.associationname = associationname;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getProjectexperience() {
        return projectexperience;
    }

    public void setProjectexperience(String projectexperience) {
        this.projectexperience = projectexperience;
    }
}
