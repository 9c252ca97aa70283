/*
 * A mutable row of a news list with id, title, comment count, date, media path, origin, image
 * fields and the matic pair, all set and read without checks. category, channelId, des and
 * staticurl can be set but have no getter here.
 */
package com.zennolor.mobile.silunews.entity;

/**
 * One row of a news list (c_list.do).
 */
public class ContentInfo {

    private int id;
    private String title;
    private String category;
    private int channelId;
    private int commentCount;
    /**
     * Stored as a raw long, and this class fixes no unit.
     */
    private long date;
    private String des;
    private String mediaPath;
    private String origin;
    /**
     * Spelled staticurl here but staticURL in Content, so code that copies between the two must
     * map this field by hand.
     */
    private String staticurl;
    private String uniqueIdentify;
    /**
     * A single string only; unlike Content, no split list is kept, and pics is a separate array
     * that is null until set.
     */
    private String wapImg;
    private String[] pics;
    /**
     * maticIdentify and maticLink each have their own getter and setter, and nothing in this class
     * ties them together.
     */
    private String maticIdentify;
    private String maticLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setStaticurl(String staticurl) {
        this.staticurl = staticurl;
    }

    public String getUniqueIdentify() {
        return uniqueIdentify;
    }

    public void setUniqueIdentify(String uniqueIdentify) {
        this.uniqueIdentify = uniqueIdentify;
    }

    public String getWapImg() {
        return wapImg;
    }

    public void setWapImg(String wapImg) {
        this.wapImg = wapImg;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String getMaticIdentify() {
        return maticIdentify;
    }

    public void setMaticIdentify(String maticIdentify) {
        this.maticIdentify = maticIdentify;
    }

    public String getMaticLink() {
        return maticLink;
    }

    public void setMaticLink(String maticLink) {
        this.maticLink = maticLink;
    }
}
