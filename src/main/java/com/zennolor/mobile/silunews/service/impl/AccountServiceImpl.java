/*
 * Sends register and login forms to server URLs from Define through Apache HttpClient, using
 * 6-second connect and read timeouts, and maps the JSON reply onto a Result. These calls block, so
 * on Android they must run off the main thread. Saving, reading and clearing the local user goes
 * through AccountDaoImpl. Every failure path (exception, non-200 status or empty body) returns the
 * Result with whatever fields were set before the failure.
 */
package com.zennolor.mobile.silunews.service.impl;

import android.content.Context;

import com.zennolor.mobile.silunews.dao.impl.AccountDaoImpl;
import com.zennolor.mobile.silunews.entity.Result;
import com.zennolor.mobile.silunews.entity.User;
import com.zennolor.mobile.silunews.service.AccountService;
import com.zennolor.mobile.silunews.util.Define;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AccountServiceImpl implements AccountService {

	/**
	 * 用户注册
	 */
	@Override
	public Result register(Context context, User user) {
		Result result = new Result();
		// This default status is what callers see when no JSON reply is parsed.
		result.setStatus("连接超时");
		HttpParams httpParameters = new BasicHttpParams();
		// 6000 ms is the limit both for opening the connection and for waiting on data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fixed platForm and siteId values are sent with every request in this file.
		params.add(new BasicNameValuePair("platForm", "2"));
		params.add(new BasicNameValuePair("siteId", "1"));
		// Registration sends the email and the username as separate fields.
		params.add(new BasicNameValuePair("email", user.getEmail()));
		params.add(new BasicNameValuePair("username", user.getUserName()));
		params.add(new BasicNameValuePair("password", user.getPassword()));
		try {
			// 实例化HTTP方法
			HttpPost request = new HttpPost(new URI(Define.URL_REGISTER));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String res = EntityUtils.toString(entity);
					JSONObject jsonObj = new JSONObject(res);
					// The JSON "result" boolean drives the branch. On true the submitted user is
					// returned, and on false the server's status text replaces the default.
					result.setResult(jsonObj.getBoolean("result"));
					if (jsonObj.getBoolean("result")) {
						result.setUser(user);
					} else {
						result.setStatus(jsonObj.getString("status"));
					}
				}
			}
		} catch (Exception e) {
			// A missing JSON key or a network error lands here, and the partly filled Result is
			// returned.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 用户登录
	 */
	@Override
	public Result login(Context context, User user) {
		Result result = new Result();
		result.setStatus("连接超时");
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platForm", "2"));
		params.add(new BasicNameValuePair("siteId", "1"));
		// Login sends the email under the "username" key.
		params.add(new BasicNameValuePair("username", user.getEmail()));
		params.add(new BasicNameValuePair("password", user.getPassword()));
		try {
			// 实例化HTTP方法
			HttpPost request = new HttpPost(new URI(Define.URL_LOGIN));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String res = EntityUtils.toString(entity);
					JSONObject jsonObj = new JSONObject(res);
					result.setResult(jsonObj.getBoolean("result"));
					if (jsonObj.getBoolean("result")) {
						// The returned user is built from the server's user_name and user_id
						// fields.
						User oushiUser = new User();
						oushiUser.setUserName(jsonObj.getString("user_name"));
						oushiUser.setId(jsonObj.getInt("user_id"));
						result.setUser(oushiUser);
                        AccountDaoImpl dao = new AccountDaoImpl();
                        // The record saved locally is the submitted user object, not the one built
                        // from the reply.
                        dao.updateUserToDB(context, user);
                    } else {
						// On failure an integer reason code is stored instead of a status text.
						result.setErrorReson(jsonObj.getInt("errorReson"));
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 获取本地用户信息
	 */
	@Override
	public User getUserFromDB(Context context) {
		// A new DAO is created for each call, and the saved user is read through it.
		AccountDaoImpl dao = new AccountDaoImpl();
        return dao.getUserFromDB(context);
	}

	@Override
	public void logout(Context context) {
		AccountDaoImpl dao = new AccountDaoImpl();
		dao.logout(context);
	}
}
