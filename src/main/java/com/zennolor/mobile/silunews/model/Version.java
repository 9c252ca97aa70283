/*
 * Update-check record for the Android app: download link, description, version code and name, and
 * an update type that uses the NORMAL and FORCE codes.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

public class Version extends BaseEntity {

    /**
     * apkLink:android 安装包下载地址
     * desAnd:android 版本信息
     * versionCodeAnd:android 版本号
     * versionNameAnd:android 版本名称
     * typeAnd:android 1 普通更新 2 强制更新
     */

    public static final int NORMAL = 1;
    public static final int FORCE = 2;

    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    String apkLink;
    String desAnd;
    int versionCodeAnd;
    String versionNameAnd;
    int typeAnd;

    public String getApkLink() {
        return apkLink;
    }

    public void setApkLink(String apkLink) {
        this.apkLink = apkLink;
    }

    public String getDesAnd() {
        return desAnd;
    }

    public void setDesAnd(String desAnd) {
        this.desAnd = desAnd;
    }

    public int getVersionCodeAnd() {
        return versionCodeAnd;
    }

    public void setVersionCodeAnd(int versionCodeAnd) {
        this.versionCodeAnd = versionCodeAnd;
    }

    public String getVersionNameAnd() {
        return versionNameAnd;
    }

    public void setVersionNameAnd(String versionNameAnd) {
        this.versionNameAnd = versionNameAnd;
    }

    public int getTypeAnd() {
        return typeAnd;
    }

    /**
     * Stores any int; values other than NORMAL or FORCE are not rejected here.
     */
    public void setTypeAnd(int typeAnd) {
        this.typeAnd = typeAnd;
    }
}
