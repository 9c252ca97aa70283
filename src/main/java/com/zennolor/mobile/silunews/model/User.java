/*
 * Describes a logged-in user: profile fields such as name, email, mobile and avatar, login data, a
 * state flag and a type id, each with a plain getter and setter. toString lists every field except
 * frontUserPassword, so printing the object leaves that value out.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

/**
 * @file 登录用户
 */


public class User extends BaseEntity{

    //注册日期
    private String frontUserCreateTime;

    //邮箱
    private String frontUserEmail;

    //用户ID
    private String frontUserId;

    //用户头像
    private String frontUserImage;

    //最近上次登录的真实IP
    private String frontUserLastip;

    //上次登录时间
    private String frontUserLastlogintime;

    //登录次数
    private int frontUserLoginCount;

    //用户名
    private String frontUserName;

    //密码
    private String frontUserPassword;

    //状态（0：屏蔽，1：不屏蔽）
    private int frontUserState;

    //类型ID  保留（默认为1）
    private int frontUserTypeId;

    /**
     * Stored as a String like the other contact fields and null until set.
     */
    private String frontUserMobile;


    /**
     * Creation and last-login times are held as Strings, so this class does no date parsing.
     */
    public String getFrontUserCreateTime() {
        return frontUserCreateTime;
    }

    public void setFrontUserCreateTime(String frontUserCreateTime) {
        this.frontUserCreateTime = frontUserCreateTime;
    }

    public String getFrontUserEmail() {
        return frontUserEmail;
    }

    public void setFrontUserEmail(String frontUserEmail) {
        this.frontUserEmail = frontUserEmail;
    }

    /**
     * A string id.
     */
    public String getFrontUserId() {
        return frontUserId;
    }

    public void setFrontUserId(String frontUserId) {
        this.frontUserId = frontUserId;
    }

    public String getFrontUserImage() {
        return frontUserImage;
    }

    public void setFrontUserImage(String frontUserImage) {
        this.frontUserImage = frontUserImage;
    }

    public String getFrontUserLastip() {
        return frontUserLastip;
    }

    public void setFrontUserLastip(String frontUserLastip) {
        this.frontUserLastip = frontUserLastip;
    }

    public String getFrontUserLastlogintime() {
        return frontUserLastlogintime;
    }

    public void setFrontUserLastlogintime(String frontUserLastlogintime) {
        this.frontUserLastlogintime = frontUserLastlogintime;
    }

    /**
     * An int that defaults to 0; this class never increments it and only keeps what the setter
     * gives.
     */
    public int getFrontUserLoginCount() {
        return frontUserLoginCount;
    }

    public void setFrontUserLoginCount(int frontUserLoginCount) {
        this.frontUserLoginCount = frontUserLoginCount;
    }

    public String getFrontUserName() {
        return frontUserName;
    }

    public void setFrontUserName(String frontUserName) {
        this.frontUserName = frontUserName;
    }

    /**
     * Returns the field exactly as stored; it is the one field toString leaves out.
     */
    public String getFrontUserPassword() {
        return frontUserPassword;
    }

    public void setFrontUserPassword(String frontUserPassword) {
        this.frontUserPassword = frontUserPassword;
    }

    public int getFrontUserState() {
        return frontUserState;
    }

    /**
     * Takes any int without checks, so values other than the 0 and 1 listed for the field are
     * stored as given.
     */
    public void setFrontUserState(int frontUserState) {
        this.frontUserState = frontUserState;
    }

    public int getFrontUserTypeId() {
        return frontUserTypeId;
    }

    /**
     * Stored without checks; the default of 1 noted on the field is not set anywhere in this
     * class, so an unset value reads 0.
     */
    public void setFrontUserTypeId(int frontUserTypeId) {
        this.frontUserTypeId = frontUserTypeId;
    }

    public String getFrontUserMobile() {
        return frontUserMobile;
    }

    public void setFrontUserMobile(String frontUserMobile) {
        this.frontUserMobile = frontUserMobile;
    }

    @Override
    public String toString() {
        // Fields follow declaration order, with frontUserPassword skipped between frontUserName
        // and frontUserState.
        return "User{" +
                "frontUserCreateTime='" + frontUserCreateTime + '\'' +
                ", frontUserEmail='" + frontUserEmail + '\'' +
                ", frontUserId='" + frontUserId + '\'' +
                ", frontUserImage='" + frontUserImage + '\'' +
                ", frontUserLastip='" + frontUserLastip + '\'' +
                ", frontUserLastlogintime='" + frontUserLastlogintime + '\'' +
                ", frontUserLoginCount=" + frontUserLoginCount +
                ", frontUserName='" + frontUserName + '\'' +
                ", frontUserState=" + frontUserState +
                ", frontUserTypeId=" + frontUserTypeId +
                ", frontUserMobile='" + frontUserMobile + '\'' +
                '}';
    }
}
