/*
 * Feed item that doubles as a multi-type list entity: getItemType maps the stored contentTypeId
 * onto one of the class's type constants, so a list adapter can choose a layout per item. Besides
 * article data such as title, source, images, counters and 0/1 flags, an item can carry ad data, a
 * prepared MyStringBuilder and a nested list of more News items.
 */
package com.zennolor.mobile.silunews.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable, MultiItemEntity {


    /**
     * Type codes for getContentTypeId; WRONG is left out of typeList, so for any code outside that
     * list it is returned only as the fallback.
     */
    public static final int EMPTY = 100;
    public static final int WRONG = 101;
    public static final int AD = 2100;
    public static final int TEXT = 1100;
    public static final int SMALLIMG = 1101;
    public static final int URL = 1104;
    public static final int BIGIMG = 1200;
    public static final int VIDEO = 1300;

    /**
     * Whitelist for getContentTypeId; a new type constant must be added here too, or items with
     * that code come back as WRONG.
     */
    private static final int[] typeList = {AD, TEXT, SMALLIMG, URL, BIGIMG, VIDEO, EMPTY};

    /**
     * Returns the same MyStringBuilder object the setter stored, not a copy.
     */
    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }

    private MyStringBuilder builder;

    /**
     * 广告数据
     */
    private AdInfo adInfo;
    /**
     * Nested News entries, letting one item hold others; null until set.
     */
    private List<News> list;

    private long contentId;
    private String contentTitle;
    private String contentStaticPage; // 新闻链接
    private int sourceid;
    private String contentSource; // 新闻来源
    private String contentAuthor; // 新闻作者
    private List<String> contentListImg; // 图片链接
    private long contentReleaseTime;//时间
    private int contentTypeId; // 新闻类型
    private int duration; // 视频秒数
    private int comments;
    private int agrees;
    private ShareBean share;
    private int pv; // 浏览量
    private int is_agree; // 0 未赞过该新闻 1赞过该新闻
    private int is_attention; ///0 没有关注新闻来源 1关注了新闻来源
    private String source_img;//新闻来源高清图
    private int is_collect;//0 没有收藏该新闻 1收藏了该新闻
    private String modified;//更新时间
    private String mediaUrl;
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Scans typeList and returns the stored code if any entry matches; otherwise it returns WRONG.
     * For example, 1101 comes back as 1101, while 1102, or 0 when the code was never set, comes
     * back as 101.
     */
    public int getContentTypeId() {

        boolean listed = false;

        for (int i : typeList) {
            if (contentTypeId == i) {
                listed = true;
                break;
            }
        }
        if (listed) {
            return contentTypeId;
        } else {
            return WRONG;
        }
    }

    /**
     * Returns the stored code without filtering, e.g. 1102 instead of the 101 that
     * getContentTypeId would give.
     */
    public int getRealContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(int contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    /**
     * Delegates to the filtered getter, so every item with an unlisted code shares the single
     * WRONG item type.
     */
    @Override
    public int getItemType() {
        return getContentTypeId();
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentStaticPage() {
        return contentStaticPage;
    }

    public void setContentStaticPage(String contentStaticPage) {
        this.contentStaticPage = contentStaticPage;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public void setContentAuthor(String contentAuthor) {
        this.contentAuthor = contentAuthor;
    }

    public List<String> getContentListImg() {
        return contentListImg;
    }

    public void setContentListImg(List<String> contentListImg) {
        this.contentListImg = contentListImg;
    }

    public long getContentReleaseTime() {
        return contentReleaseTime;
    }

    public void setContentReleaseTime(long contentReleaseTime) {
        this.contentReleaseTime = contentReleaseTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getAgrees() {
        return agrees;
    }

    public void setAgrees(int agrees) {
        this.agrees = agrees;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public List<News> getList() {
        return list;
    }

    public void setList(List<News> list) {
        this.list = list;
    }
}
