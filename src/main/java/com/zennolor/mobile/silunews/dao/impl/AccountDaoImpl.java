/*
 * Keeps one signed-in user as four entries in a private preference file, builds a User from them,
 * and wipes them on logout.
 */
package com.zennolor.mobile.silunews.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolor.mobile.silunews.entity.User;

/**
 * 本机保存的登录用户（旧版），存放在 SharedPreferences 文件 "olduser" 中
 */
public class AccountDaoImpl {

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("olduser", Context.MODE_PRIVATE);
	}

	public void updateUserToDB(Context context, User user) {
		prefs(context).edit().putInt("id", user.getId()).putString("email", user.getEmail())
				.putString("password", user.getPassword()).putString("userName", user.getUserName()).commit();
	}

	public User getUserFromDB(Context context) {
		SharedPreferences prefs = prefs(context);
		// The email key alone decides whether a user exists, so null is returned even if other
		// keys remain.
		if (!prefs.contains("email")) {
			return null;
		}
		User user = new User();
		user.setId(prefs.getInt("id", 0));
		user.setEmail(prefs.getString("email", null));
		user.setPassword(prefs.getString("password", null));
		user.setUserName(prefs.getString("userName", null));
		return user;
	}

	public void logout(Context context) {
		// clear() drops every key in the file, so getUserFromDB returns null afterwards.
		prefs(context).edit().clear().commit();
	}
}
