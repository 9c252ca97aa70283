/*
 * Posts a comment and fetches the first page of comments for a content id, using the same
 * HttpClient form-post pattern with 6-second timeouts. postComment maps the JSON reply onto a
 * Result. getComments parses a JSON array into Comment objects. Both calls block and report
 * failures through their return value rather than by throwing.
 */
package com.zennolor.mobile.silunews.service.impl;

import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Result;
import com.zennolor.mobile.silunews.entity.User;
import com.zennolor.mobile.silunews.service.CommentService;
import com.zennolor.mobile.silunews.util.Tools;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentServiceImpl implements CommentService {

	/**
	 * 用户发表评论
	 */
	@Override
	public Result postComment(Comment comment, User user) {
		// No default status is set here, so on failure the Result keeps its own defaults.
		Result result = new Result();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platForm", "2"));
		params.add(new BasicNameValuePair("siteId", "1"));
		// The Comment's id is sent as contentId, so callers put the target content's id in that
		// field.
		params.add(new BasicNameValuePair("contentId", String.valueOf(comment
				.getId())));
		params.add(new BasicNameValuePair("text", comment.getContent()));
		try {
			// 实例化HTTP方法
			HttpPost request = new HttpPost(new URI("http://cms.newsportal.example/hwzxadmin/add_comment.do"));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String res = EntityUtils.toString(entity);
					JSONObject jsonObj = new JSONObject(res);
					result.setResult(jsonObj.getBoolean("result"));
					// The status text is read only when the server reports failure.
					if (!result.getResult()) {
						result.setStatus(jsonObj.getString("status"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取相关评论
	 */
	@Override
	public List<Comment> getComments(int contentId) {
		// This stays null until the first item is parsed. An empty array, a non-200 status or an
		// early exception therefore returns null rather than an empty list, and callers must check
		// for null.
		List<Comment> comments = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platForm", "2"));
		params.add(new BasicNameValuePair("siteId", "1"));
		params.add(new BasicNameValuePair("contentId", String
				.valueOf(contentId)));
		// The request always asks for page 1 with 20 items, so at most the first 20 comments are
		// requested.
		params.add(new BasicNameValuePair("pageNo",
				"1"));
		params.add(new BasicNameValuePair("pageSize",
				"20"));
		try {
			// 实例化HTTP方法
			HttpPost request = new HttpPost(new URI("http://cms.newsportal.example/hwzxadmin/wap/c_list.do"));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String res = EntityUtils.toString(entity);
					// 把服务器端传回的JSON字符串解析成对象
					JSONArray jsonArr = new JSONArray(res);
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Comment comment = new Comment();
						// The id and date arrive as JSON strings and are converted to numbers
						// through the Tools helpers.
						comment.setId(Tools.getIntFromString(jsonObj
								.getString("id"), -1));
						comment.setAuthor(jsonObj.getString("author"));
						comment.setContent(jsonObj.getString("content"));
						comment.setDate(Tools.getLongFromString(jsonObj
								.getString("date"), -1L));
						comment.setPlatForm(jsonObj.getString("platForm"));
						if (comments == null) {
							comments = new ArrayList<Comment>();
						}
						// If parsing fails partway through, the comments added so far are still
						// returned. For example, a 3-item array whose third item lacks "author"
						// yields a list of 2.
						comments.add(comment);
					}
				}
			}
		} catch (Exception e) {
		}

		return comments;
	}
}
