/*
 * Eight String properties with plain getters and setters; nothing is parsed or checked, so values
 * come back exactly as set and unset ones read as null. Serializable without an explicit
 * serialVersionUID, so the serial version follows the class structure and changes when fields are
 * added, removed or renamed.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

/**
 * Plain holder for one job or internship record, as in the 065/076/077 lists and the
 * my-applied/my-collected lists. It is Serializable, like the other beans.
 */
public class JobBean implements Serializable {
    private String id;
    private String vid;
    private String title;
    private String cpimg;
    private String cpname;
    private String cpbm;
    private String heading;
    /**
     * Stored as a String like every other field; code that needs it as a number or flag has to
     * parse it.
     */
    private String hot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCpbm() {
        return cpbm;
    }

    public void setCpbm(String cpbm) {
        this.cpbm = cpbm;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }
}
