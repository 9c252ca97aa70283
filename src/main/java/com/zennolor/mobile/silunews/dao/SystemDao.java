package com.zennolor.mobile.silunews.dao;

import android.content.Context;

import java.util.Map;

public interface SystemDao {
	/**
	 * Loads the user settings: key Define.STR_USERSETTINGS holds int[]{font size level, page size}.
	 */
	public Map<String, Object> initSystemData(Context context);
}
