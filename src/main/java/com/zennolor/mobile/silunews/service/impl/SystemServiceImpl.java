/*
 * Handles system-level work: loading startup data through a SystemDaoImpl and asking a fixed
 * server endpoint for the latest app version. The version check posts a form and writes the
 * reply's version code, name, download URL and update notes into the SystemInfo it was given, then
 * returns that same object. On a non-200 status, a missing entity or any exception the object
 * comes back unchanged, or with only the fields set before the failure.
 */
package com.zennolor.mobile.silunews.service.impl;

import android.content.Context;

import com.zennolor.mobile.silunews.dao.SystemDao;
import com.zennolor.mobile.silunews.dao.impl.SystemDaoImpl;
import com.zennolor.mobile.silunews.entity.SystemInfo;
import com.zennolor.mobile.silunews.service.SystemService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SystemServiceImpl implements SystemService {
	//系统相关操作类的私有变量
	private SystemDao dao;
	
	@Override
	public Map<String, Object> initSystemData(Context context) {
		// A new DAO is created and stored on each call, so the field holds only the last one.
		dao = new SystemDaoImpl();
		return dao.initSystemData(context);
	}

	@Override
	public SystemInfo getNewVersion(SystemInfo systemInfo) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 6000);
		HttpClient httpClient = new DefaultHttpClient(params);
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// The platform is sent as the form field "platForm" with the value "2", URL-encoded as
		// UTF-8.
		param.add(new BasicNameValuePair("platForm", "2"));
		try {
			HttpPost httpPost = new HttpPost(new URI("http://cms.example/hwzxadmin/mobile_getversion.do"));
			httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String resultStr = EntityUtils.toString(entity);
					JSONObject object = new JSONObject(resultStr);
					systemInfo.setLastVersionCode(object.getInt("lastVersion"));
					systemInfo.setLastVersionName(object.getString("versionName"));
					// 获取更新包的下载地址
					systemInfo.setUpdateUrl(object.getString("appURL"));
					//获取版本更新说明
					systemInfo.setUpdateInfo(object.getString("updateInfo"));
				}
			}
		} catch (Exception e) {
			// Errors are only printed; the caller cannot tell a failed check from a reply that
			// matched the current version.
			e.printStackTrace();
		}
		return systemInfo;
	}
	
	
}
