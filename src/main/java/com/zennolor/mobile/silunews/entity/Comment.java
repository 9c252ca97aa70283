/*
 * A plain holder for one comment: id, author, text, platform label and a date. Each field is read
 * and written through a matching getter and setter with no checks.
 */
package com.zennolor.mobile.silunews.entity;

/**
 * 评论（旧版）
 */
public class Comment {

	private int id;
	private String author;
	private String content;
	private String platForm;
	/**
	 * Kept as a long, and this class fixes no unit.
	 */
	private long date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
