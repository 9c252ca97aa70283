/*
 * Holds one comment: its text, author id and name, sender ip and time, its own long id, and a link
 * to what it answers through parentId and parentName. Plain getters and setters store and return
 * each value unchanged. toString prints every field, including commIp.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

/**
 * @file 评论
 */

public class Comment extends BaseEntity {
    //评论内容
    private String commContent;

    //评论者ip
    private String commIp;

    //发表的时间
    private long commTime;

    //用户id
    private String commUserid;

    //用户名
    private String commUsername;

    //评论的ID
    private long id;

    //图片（若有则是图片和评论一起发表，暂时不使用）
    private String image;

    //评论谁
    private String parentName;

    //上一级评论的id（如果是0，表示对新闻评论）
    private long parentId;

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public String getCommIp() {
        return commIp;
    }

    public void setCommIp(String commIp) {
        this.commIp = commIp;
    }

    /**
     * commTime is a raw long; this class neither formats nor converts it.
     */
    public long getCommTime() {
        return commTime;
    }

    public void setCommTime(long commTime) {
        this.commTime = commTime;
    }

    /**
     * The user id is kept as a String, while the comment's own id and parentId are longs.
     */
    public String getCommUserid() {
        return commUserid;
    }

    public void setCommUserid(String commUserid) {
        this.commUserid = commUserid;
    }

    public String getCommUsername() {
        return commUsername;
    }

    public void setCommUsername(String commUsername) {
        this.commUsername = commUsername;
    }

    /**
     * Stays 0 until setId is called, because a long field defaults to 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * Stores the value as given; nothing here checks that a comment with that id exists.
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        // id is wrapped in single quotes like the String fields even though it is a long, so an id
        // of 42 prints as id='42'.
        return "Comment{" +
                "commContent='" + commContent + '\'' +
                ", commIp='" + commIp + '\'' +
                ", commTime=" + commTime +
                ", commUserid='" + commUserid + '\'' +
                ", commUsername='" + commUsername + '\'' +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", parentName='" + parentName + '\'' +
                ", parentId=" + parentId +
                '}';
    }
}
