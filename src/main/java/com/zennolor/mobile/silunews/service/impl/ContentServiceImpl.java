/*
 * Fetches news items from a server and turns the JSON replies into Content objects, and passes
 * favourites storage calls on to a ContentDaoImpl. The list fetch and the single-item fetch each
 * send an HTTP POST to the given URL with 6000 ms connect and read timeouts, then map fields by
 * hand. Both swallow any exception and return whatever was built so far, which may be null or
 * partly filled. Every storage method makes a fresh ContentDaoImpl, stores it in the shared dao
 * field and delegates to it, so no DAO state carries over between calls.
 */
package com.zennolor.mobile.silunews.service.impl;

import android.content.Context;

import com.zennolor.mobile.silunews.dao.ContentDao;
import com.zennolor.mobile.silunews.dao.impl.ContentDaoImpl;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.service.ContentService;
import com.zennolor.mobile.silunews.util.Tools;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServiceImpl implements ContentService {
	/**
	 * Reassigned by each storage method just before use; it holds only the last DAO created.
	 */
	private ContentDao dao;
	
	@Override
	public List<Content> getContentList(String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		// Stays null unless at least one item is parsed, so callers get null rather than an empty
		// list for a non-200 status, a missing entity, an array of one element or an early
		// failure.
		List<Content> contentList = null;
		try {
			HttpPost httpPost = new HttpPost(new URI(url));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String resultStr = EntityUtils.toString(entity);
					// 第一条数据需忽略
					JSONArray array = new JSONArray(resultStr);
					// Starting at index 1 means an array of 5 elements yields at most 4 items.
					for (int i = 1; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Content content = new Content();
						// The id and date arrive as strings and become -1 when Tools cannot parse
						// them.
						content.setId(Tools.getIntFromString(object.getString("id"), -1));
						content.setTitle(object.getString("title"));
						content.setChannel(object.getString("category"));
						content.setDes(object.getString("des"));
						content.setChannelID(object.getInt("channelId"));
						content.setDate(Tools.getLongFromString(object.getString("date"), -1));
						String imgPath = object.getString("wapImg");
						if (imgPath != null && !"".equals(imgPath) && !imgPath.contains("://")) {
							imgPath = "http://" + imgPath;
						}
						content.setWapImg(imgPath);
						JSONArray imgsArray = object.getJSONArray("pics");
						List<String> wapImgs = new ArrayList<String>();
						// The "pics" array wins when it has entries; otherwise the single wapImg
						// is used if non-empty, so the list can end up empty.
						if (imgsArray.length() > 0) {
							for (int j = 0; j < imgsArray.length(); j++) {
								wapImgs.add(imgsArray.getString(j));
							}
						} else {
							if (content.getWapImg() != null && content.getWapImg().length() > 0) {
								wapImgs.add(content.getWapImg());
							}
						}
						content.setWapImgs(wapImgs);
						if (contentList == null) {
							contentList = new ArrayList<Content>();
						}
						
						contentList.add(content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contentList;
	}

	@Override
	public Content getContent(String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		// Stays null unless the reply is 200 with an entity; once created, a failure later in
		// parsing returns a partly filled object.
		Content content = null;
		try {
			HttpPost httpPost = new HttpPost(new URI(url));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String resultStr = EntityUtils.toString(entity);
					JSONObject object = new JSONObject(resultStr);
					content = new Content();
					content.setId(Tools.getIntFromString(object.getString("id"), -1));
					content.setTitle(object.getString("title"));
					content.setChannelID(object.getInt("channelId"));
					content.setSuperChannelID(object.getInt("superchannelId"));
					content.setAuthor(object.getString("author"));
					content.setOrigin(object.getString("origin"));
					content.setDate(Tools.getLongFromString(object.getString("date"), -1));
					content.setDes(object.getString("des"));
					content.setContent(Tools.deleteHTMLTag(object.getString("content")));
					content.setHost(object.getString("url"));
					content.setMediaPath(object.getString("mediaPath"));
					content.setStaticURL(object.getString("url") + object.getString("staticurl"));
					String[] picPaths = new String[object.getJSONArray("picPaths").length()];
					// Both arrays are sized by "picPaths", so "picDesc" must have at least as many
					// entries or getString throws and parsing stops in this loop.
					String[] picDescs = new String[object.getJSONArray("picPaths").length()];
					for (int i = 0; i < object.getJSONArray("picPaths").length(); i++) {
						picPaths[i] = object.getJSONArray("picPaths").getString(i);
						picDescs[i] = object.getJSONArray("picDesc").getString(i);
					}
					content.setPicPaths(picPaths);
					content.setPicDesc(picDescs);
					content.setPicAdd(object.getString("pic_add"));
					content.setWapImg(object.getString("wapImg"));
					//解析评论列表
					JSONArray comArray = object.getJSONArray("wapCommentBean");
					for (int i = 0; comArray != null && i < comArray.length(); i++) {
						JSONObject obj = comArray.getJSONObject(i);
						Comment comment = new Comment();
						comment.setId(obj.getInt("id"));
						comment.setAuthor(obj.getString("author"));
						comment.setContent(obj.getString("content"));
						comment.setPlatForm(obj.getString("platForm"));
						comment.setDate(obj.getLong("date"));
						// Comments are added to the list Content returns from getCommentList
						// rather than to a new list.
						content.getCommentList().add(comment);
					}
					// 解析图片列表
					JSONArray imgs = object.getJSONArray("pics");
					List<String> imgPaths = new ArrayList<String>();
					if (imgs.length() > 0) {
						for (int i = 0; i < imgs.length(); i++) {
							if (!imgs.getString(i).contains("http")) {
								imgPaths.add("http://cms.example" + imgs.getString(i));
							}else {
								imgPaths.add(imgs.getString(i));
							}
						}
					} else {
						// With no "pics" entries the single wapImg is used, left as received with
						// no scheme added.
						if (content.getWapImg() != null && content.getWapImg().length() > 0) {
							imgPaths.add(content.getWapImg());
						}
					}
					content.setWapImgs(imgPaths);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	@Override
	public int collectContent(Context context, Content content, String favoriteDir) {
		dao = new ContentDaoImpl();
		return dao.collectContent(context, content, favoriteDir);
	}

	@Override
	public boolean isCollected(Context context, Content content) {
		dao = new ContentDaoImpl();
		return dao.isCollected(context, content);
	}

	@Override
	public int clearFavorite(Context context) {
		dao = new ContentDaoImpl();
		return dao.clearFavorite(context);
	}

	@Override
	public List<Content> getCollectContents(Context context) {
		dao = new ContentDaoImpl();
		return dao.getCollectContents(context);
	}

	@Override
	public int deleteContent(Context context, Content content) {
		dao = new ContentDaoImpl();
		return dao.deleteContent(context, content);
	}

	@Override
	public Content getContent(Context context, int id) {
		dao = new ContentDaoImpl();
		return dao.getContent(context, id);
	}
}
