/*
 * Holds a logged-in user in the older format, with a numeric id, email, password and user name,
 * and a getter and setter for each field.
 */
package com.zennolor.mobile.silunews.entity;

/**
 * 登录用户（旧版）
 */
public class User {

	private int id;
	private String email;
	private String password;
	private String userName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
