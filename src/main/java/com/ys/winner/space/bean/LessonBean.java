/*
 * Mutable Serializable record of course data held entirely as strings; each field has a plain
 * getter and setter that store and return the value as given, including null, with no checks or
 * conversion.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

public class LessonBean implements Serializable {
    private String id;
    private String vid;
    /**
     * Uppercase fields here share names, apart from case, with lowercase fields below; each pair
     * is stored independently, so a value set through one accessor is not visible through the
     * other.
     */
    private String PPTNUM;
    private String COURSETITLE;
    private String COURSEIMG;
    private String CORPNAME;
    private String TEACHER;
    /**
     * Separate from TEACHER: setTeacher and setTEACHER write different fields, and a caller must
     * read back through the same casing it wrote.
     */
    private String teacher;
    private String crtime;
    private String image;
    /**
     * Kept as a string; any numeric use requires the caller to parse it and handle failure.
     */
    private String min;
    /**
     * Separate from COURSETITLE, and corpname below is separate from CORPNAME, under the same
     * rule.
     */
    private String coursetitle;
    private String corpname;
    private String pptvid;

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

    public String getPPTNUM() {
        return PPTNUM;
    }

    public void setPPTNUM(String PPTNUM) {
        this.PPTNUM = PPTNUM;
    }

    public String getCOURSETITLE() {
        return COURSETITLE;
    }

    public void setCOURSETITLE(String COURSETITLE) {
        this.COURSETITLE = COURSETITLE;
    }

    public String getCOURSEIMG() {
        return COURSEIMG;
    }

    public void setCOURSEIMG(String COURSEIMG) {
        this.COURSEIMG = COURSEIMG;
    }

    public String getCORPNAME() {
        return CORPNAME;
    }

    public void setCORPNAME(String CORPNAME) {
        this.CORPNAME = CORPNAME;
    }

    public String getTEACHER() {
        return TEACHER;
    }

    public void setTEACHER(String TEACHER) {
        this.TEACHER = TEACHER;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getCoursetitle() {
        return coursetitle;
    }

    public void setCoursetitle(String coursetitle) {
        this.coursetitle = coursetitle;
    }

    public String getCorpname() {
        return corpname;
    }

    public void setCorpname(String corpname) {
        this.corpname = corpname;
    }

    public String getPptvid() {
        return pptvid;
    }

    public void setPptvid(String pptvid) {
        this.pptvid = pptvid;
    }
}
