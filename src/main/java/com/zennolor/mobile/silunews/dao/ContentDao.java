/*
 * Declares the local store for saved articles and videos. Each call takes a Context to reach that
 * store, and lookups use the content's integer id.
 */
package com.zennolor.mobile.silunews.dao;

import android.content.Context;

import com.zennolor.mobile.silunews.entity.Content;

import java.util.List;

/**
 * 收藏的文章 / 视频（旧版），保存在本机
 */
public interface ContentDao {
	/** 保存收藏，成功返回 1；favoriteDir 为收藏图片的根目录 */
	public int collectContent(Context context, Content content, String favoriteDir);

	public boolean isCollected(Context context, Content content);

	/**
	 * Removes every saved item and returns how many were removed.
	 */
	public int clearFavorite(Context context);

	public List<Content> getCollectContents(Context context);

	public int deleteContent(Context context, Content content);

	/**
	 * Returns the saved item with this id, or null if none is stored.
	 */
	public Content getContent(Context context, int id);
}
