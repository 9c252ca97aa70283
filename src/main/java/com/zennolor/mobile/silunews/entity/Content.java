/*
 * A mutable holder for an article or video, filled by the favourites database code and by its
 * callers. Only some fields are persisted: ContentDaoImpl stores id, title, des, date, origin,
 * content, wapImg, mediaPath, staticURL, contentType and collectDate, and rebuilds wapImgs from
 * wapImg on read. channel, channelID, superChannelID and author have setters but no getters here.
 */
package com.zennolor.mobile.silunews.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章 / 视频（旧版）；contentType 0 文章，1 视频
 */
public class Content {

	private int id;
	private String title;
	private String channel;
	private int channelID;
	private int superChannelID;
	private String author;
	private String origin;
	private long date;
	private String des;
	private String content;
	private String host;
	private String mediaPath;
	private String staticURL;
	private String[] picPaths;
	private String[] picDesc;
	private String picAdd;
	private String wapImg;
	/**
	 * The split form of wapImg. It is null until set, but objects read back by ContentDaoImpl
	 * always carry a list, which is empty when wapImg is blank.
	 */
	private List<String> wapImgs;
	/**
	 * The favourites query sorts on this value, newest first.
	 */
	private long collectDate;
	private int contentType;
	/**
	 * Starts as an empty list and has no setter, so comments are added through the list that
	 * getCommentList returns.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();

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

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public void setSuperChannelID(int superChannelID) {
		this.superChannelID = superChannelID;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getStaticURL() {
		return staticURL;
	}

	public void setStaticURL(String staticURL) {
		this.staticURL = staticURL;
	}

	public String[] getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}

	public String[] getPicDesc() {
		return picDesc;
	}

	public void setPicDesc(String[] picDesc) {
		this.picDesc = picDesc;
	}

	public String getPicAdd() {
		return picAdd;
	}

	public void setPicAdd(String picAdd) {
		this.picAdd = picAdd;
	}

	public String getWapImg() {
		return wapImg;
	}

	public void setWapImg(String wapImg) {
		this.wapImg = wapImg;
	}

	public List<String> getWapImgs() {
		return wapImgs;
	}

	public void setWapImgs(List<String> wapImgs) {
		this.wapImgs = wapImgs;
	}

	public long getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(long collectDate) {
		this.collectDate = collectDate;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change this object.
	 */
	public List<Comment> getCommentList() {
		return commentList;
	}
}
