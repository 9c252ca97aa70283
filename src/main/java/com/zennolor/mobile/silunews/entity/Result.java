/*
 * Holds one server reply in the older format: a success flag, a status text, the user the server
 * sent back and a numeric error reason, each with its own getter and setter.
 */
package com.zennolor.mobile.silunews.entity;

/**
 * 服务器调用结果（旧版）
 */
public class Result {

	private boolean result;
	private String status;
	private User user;
	private int errorReson;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getErrorReson() {
		return errorReson;
	}

	public void setErrorReson(int errorReson) {
		this.errorReson = errorReson;
	}
}
