/*
 * Stores the user's saved news items in the collects table of the database opened by DbOpenHelper.
 * addNews maps a News to columns, writing its image list as a JSON array string, and findNewsList
 * turns each row back into a News, parsing that string again. findNews only tests whether a
 * contentId is present, and deleteNews removes every row with it. Each method opens its own
 * database handle through the shared helper.
 */
package com.zennolor.mobile.silunews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zennolor.mobile.silunews.model.News;

import java.util.ArrayList;
import java.util.List;

public class DbHelperImpl {
    private DbOpenHelper dbOpenHelper;

    public DbHelperImpl(Context context) {
        dbOpenHelper = new DbOpenHelper(context);
    }

    //添加
    public long addNews(News news) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contentId", news.getContentId());
        values.put("contentTypeId", news.getContentTypeId());
        values.put("contentTitle", news.getContentTitle());
        values.put("contentStaticPage", news.getContentStaticPage());
        values.put("contentReleaseTime", news.getContentReleaseTime());
        // A null or empty image list leaves contentImg NULL, and findNewsList then leaves the list
        // unset on the rebuilt News.
        if (news.getContentListImg() != null && news.getContentListImg().size() > 0) {
            // Two images are stored as text such as ["a.jpg","b.jpg"].
            values.put("contentImg", JSON.toJSONString(news.getContentListImg()));
        }
        long id = db.insert("collects", null, values);
        db.close();
        return id;
    }

    //删除
    public void deleteNews(long contentId) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from collects where contentId=?", new Object[]{contentId});
    }



    /**
     * 通过contentId离线查询
     */
    public boolean findNews(long contentId) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("collects",
                new String[]{"contentId", "contentTypeId", "contentTitle", "contentStaticPage", "contentImg", "contentReleaseTime"},
                " contentId = ?", new String[]{String.valueOf(contentId)}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        }
        db.close();
        cursor.close();
        return false;
    }

    /**
     * 返回本地缓存News
     */
    public List<News> findNewsList() {
        List<News> items = new ArrayList<>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("collects", null, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            long _contentId = cursor.getLong(cursor.getColumnIndex("contentId"));
            int _contentTypeId = cursor.getInt(cursor.getColumnIndex("contentTypeId"));
            String _contentTitle = cursor.getString(cursor.getColumnIndex("contentTitle"));
            String _contentStaticPage = cursor.getString(cursor.getColumnIndex("contentStaticPage"));
            String _contentImg = cursor.getString(cursor.getColumnIndex("contentImg"));
            long _contentReleaseTime = cursor.getLong(cursor.getColumnIndex("contentReleaseTime")); /// 发布时间
            News news = new News();
            news.setContentId(_contentId);
            news.setContentTypeId(_contentTypeId);
            news.setContentTitle(_contentTitle);
            news.setContentStaticPage(_contentStaticPage);
            news.setContentReleaseTime(_contentReleaseTime);
            // Only a non-empty stored string is parsed back into the image list.
            if (!TextUtils.isEmpty(_contentImg)) {
                news.setContentListImg(JSON.parseArray(_contentImg, String.class));
            }
            items.add(news);
        }
        cursor.close();
        return items;
    }
}
