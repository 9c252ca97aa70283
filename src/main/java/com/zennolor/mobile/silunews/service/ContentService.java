/*
 * Contract for content access: local favorites (check, collect, delete, list, clear) plus fetching
 * lists or single items from an API URL.
 */
package com.zennolor.mobile.silunews.service;

import android.content.Context;

import com.zennolor.mobile.silunews.entity.Content;

import java.util.List;

public interface ContentService {
    public Content getContent(Context context, int id);

    public boolean isCollected(Context context, Content content);

    public int collectContent(Context context, Content content, String favoriteDir);

    public int deleteContent(Context context, Content content);

    public List<Content> getCollectContents(Context context);

    public int clearFavorite(Context context);

    public List<Content> getContentList(String apiUrl);

    public Content getContent(String apiUrl);
}
