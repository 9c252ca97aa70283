/*
 * Holds two versions side by side, the one installed and the newest one the server offers, each as
 * an integer code and a display name, along with the update's description and download link. The
 * class has no logic of its own; callers fill it and then compare the fields themselves.
 */
package com.zennolor.mobile.silunews.entity;

/**
 * Installed version and the newest version the server offers.
 */
public class SystemInfo {

    private int currentVersionCode;
    private String currentVersionName;
    /**
     * The integer codes, unlike the names, can be compared as numbers; for example, a last code of
     * 12 against a current code of 11 means a newer build exists.
     */
    private int lastVersionCode;
    private String lastVersionName;
    private String updateInfo;
    private String updateUrl;

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
