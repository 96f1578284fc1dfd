/*
 * Mutable Serializable record for one post, every field a string passed through its getter and
 * setter unchanged, with null allowed.
 */
package com.ys.winner.space.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
    private String id;       //教育圈id
    private String tltitle;  //title
    private String befrom;  //发表的人姓名
    /**
     * Counts are strings, so sorting or incrementing needs parsing first; compared as strings, a
     * value of 9 would order after 10.
     */
    private String praise;  //点赞量
    private String tlimg;  //图片
    private String readtime;  //阅读量
    /**
     * Time is also a plain string, with no parsing or format enforced here.
     */
    private String crtime;   //发表的时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTltitle() {
        return tltitle;
    }

    public void setTltitle(String tltitle) {
        this.tltitle = tltitle;
    }

    public String getBefrom() {
        return befrom;
    }

    public void setBefrom(String befrom) {
        this.befrom = befrom;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTlimg() {
        return tlimg;
    }

    public void setTlimg(String tlimg) {
        this.tlimg = tlimg;
    }

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }
}
