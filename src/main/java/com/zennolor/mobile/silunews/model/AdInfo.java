/*
 * Describes one ad: its id, type, title, image and link, an end time, and the pop-up settings for
 * layout, start time and how long it shows. localPath is not part of the ad data; it records where
 * the pop-up image was saved on the device.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

/** An ad. Type "2" is an ad with an image; times are in ms; advPopFull 0 = centred pop-up, else full screen. */
public class AdInfo extends BaseEntity {
    /**
     * The id is a String here, unlike the int ids of the older entity classes.
     */
    private String id;
    private String type;
    /**
     * Compared as text, so the image ad's type is the string "2", not the number 2.
     */
    private String title;
    private String img;
    private String url;
    /**
     * The only snake-case field, with getter and setter named to match. It is a long like the
     * other times.
     */
    private long end_time;
    /**
     * Only the exact value 0 selects the centred pop-up. Every other value, negatives included,
     * means full screen.
     */
    private int advPopFull;
    private long advPopTime;
    /**
     * A long in milliseconds, so 5000 stands for five seconds.
     */
    private long advPopDuring;
    /** The pop-up image downloaded on the device. */
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getAdvPopFull() {
        return advPopFull;
    }

    public void setAdvPopFull(int advPopFull) {
        this.advPopFull = advPopFull;
    }

    public long getAdvPopTime() {
        return advPopTime;
    }

    public void setAdvPopTime(long advPopTime) {
        this.advPopTime = advPopTime;
    }

    public long getAdvPopDuring() {
        return advPopDuring;
    }

    public void setAdvPopDuring(long advPopDuring) {
        this.advPopDuring = advPopDuring;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
