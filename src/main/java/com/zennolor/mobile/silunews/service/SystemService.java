/*
 * Contract for loading startup data into a map and checking for a newer version.
 */
package com.zennolor.mobile.silunews.service;

import android.content.Context;

import com.zennolor.mobile.silunews.entity.SystemInfo;

import java.util.Map;

public interface SystemService {
	public Map<String, Object> initSystemData(Context context);

	public SystemInfo getNewVersion(SystemInfo systemInfo);
}
