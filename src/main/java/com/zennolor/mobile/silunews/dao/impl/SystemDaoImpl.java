/*
 * Builds the settings map from the usersettings preference file, using the Define defaults for any
 * key that was never written.
 */
package com.zennolor.mobile.silunews.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolor.mobile.silunews.dao.SystemDao;
import com.zennolor.mobile.silunews.util.Define;

import java.util.HashMap;
import java.util.Map;

public class SystemDaoImpl implements SystemDao {

	@Override
	public Map<String, Object> initSystemData(Context context) {
		// 配置文件：未保存过的项取默认值
		SharedPreferences sp = context.getSharedPreferences("usersettings", Context.MODE_PRIVATE);
		// The order is fixed: index 0 holds the font size and index 1 the page size, and readers
		// take them by position.
		int[] userSettings = new int[] {
				sp.getInt("fontSize", Define.OPTION_FONTSIZE_NORMAL),
				sp.getInt("pageSize", Define.OPTION_PAGESIZE_20) };
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Define.STR_USERSETTINGS, userSettings);
		return map;
	}
}
