/*
 * Contract for remote register and login and for reading and clearing the locally saved user.
 */
package com.zennolor.mobile.silunews.service;

import android.content.Context;

import com.zennolor.mobile.silunews.entity.Result;
import com.zennolor.mobile.silunews.entity.User;

public interface AccountService {
	public Result register(Context context, User user);

	public Result login(Context context, User user);

	public User getUserFromDB(Context context);

	public void logout(Context context);
}
