/*
 * Six String properties with plain getters and setters and no validation; an unset field reads as
 * null. Serializable with no declared serialVersionUID, so any change to its fields changes the
 * computed serial version and older serialized instances no longer deserialize.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

/**
 * Plain holder for one work experience of the résumé (092 "work").
 */
public class ExperienceBean implements Serializable {
    private String duty;
    private String cpname;
    private String department;
    private String rpname;
    private String city;
    private String content;

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getCpname() {
        return cpname;
    }

    public void setCpname(String cpname) {
        this.cpname = cpname;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRpname() {
        return rpname;
    }

    public void setRpname(String rpname) {
        this.rpname = rpname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
