/*
 * Implements the favourites store on SQLite. Each public method opens a fresh helper, does one
 * insert, delete or query, and closes the database before it returns. All reads go through the
 * private query method, which rebuilds Content objects row by row with the most recently collected
 * first and splits wapImg into a list. Because id is the primary key, saving the same content
 * twice overwrites its row instead of adding another.
 */
package com.zennolor.mobile.silunews.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennolor.mobile.silunews.dao.ContentDao;
import com.zennolor.mobile.silunews.entity.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收藏存放在应用自己的数据库 favorite.db 的 favorite 表中；图片文件在 favoriteDir/<id>/ 下，
 * wapImg 为逗号分隔的本地缩略图路径。
 */
public class ContentDaoImpl implements ContentDao {

	private static final String TABLE = "favorite";

	/**
	 * Creates the favourite table the first time favorite.db is opened at schema version 1.
	 */
	static class FavoriteDbHelper extends SQLiteOpenHelper {
		FavoriteDbHelper(Context context) {
			super(context, "favorite.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, des TEXT, date INTEGER,"
					+ " origin TEXT, content TEXT, wapImg TEXT, mediaPath TEXT, staticURL TEXT,"
					+ " contentType INTEGER, collectDate INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public int collectContent(Context context, Content content, String favoriteDir) {
		ContentValues values = new ContentValues();
		values.put("id", content.getId());
		values.put("title", content.getTitle());
		values.put("des", content.getDes());
		values.put("date", content.getDate());
		values.put("origin", content.getOrigin());
		values.put("content", content.getContent());
		values.put("wapImg", content.getWapImg());
		values.put("mediaPath", content.getMediaPath());
		values.put("staticURL", content.getStaticURL());
		values.put("contentType", content.getContentType());
		values.put("collectDate", content.getCollectDate());
		SQLiteDatabase db = new FavoriteDbHelper(context).getWritableDatabase();
		try {
			// replace() inserts a row or overwrites the one with the same id. It returns -1 on
			// failure, which becomes 0, and any row id becomes 1.
			return db.replace(TABLE, null, values) == -1 ? 0 : 1;
		} finally {
			// The close is in finally, so the database is released even when replace throws.
			db.close();
		}
	}

	@Override
	public boolean isCollected(Context context, Content content) {
		// A null content counts as not collected rather than throwing; otherwise this is one
		// lookup by id.
		return content != null && getContent(context, content.getId()) != null;
	}

	@Override
	public int clearFavorite(Context context) {
		SQLiteDatabase db = new FavoriteDbHelper(context).getWritableDatabase();
		try {
			// A null where clause deletes all rows; the result is the number removed, which is 0
			// when the table is already empty.
			return db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}

	@Override
	public List<Content> getCollectContents(Context context) {
		return query(context, null, null);
	}

	@Override
	public int deleteContent(Context context, Content content) {
		SQLiteDatabase db = new FavoriteDbHelper(context).getWritableDatabase();
		try {
			// Returns 1 when a row with that id existed and 0 when it did not.
			return db.delete(TABLE, "id = ?", new String[] { String.valueOf(content.getId()) });
		} finally {
			db.close();
		}
	}

	@Override
	public Content getContent(Context context, int id) {
		List<Content> list = query(context, "id = ?", new String[] { String.valueOf(id) });
		// Since id is the primary key, at most one row matches, and null means the id is not
		// stored.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Content> query(Context context, String selection, String[] args) {
		List<Content> list = new ArrayList<Content>();
		SQLiteDatabase db = new FavoriteDbHelper(context).getReadableDatabase();
		// Null columns select every column, and rows come newest collectDate first.
		Cursor c = db.query(TABLE, null, selection, args, null, null, "collectDate DESC");
		try {
			while (c.moveToNext()) {
				Content content = new Content();
				content.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				content.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
				content.setDes(c.getString(c.getColumnIndexOrThrow("des")));
				content.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
				content.setOrigin(c.getString(c.getColumnIndexOrThrow("origin")));
				content.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				content.setMediaPath(c.getString(c.getColumnIndexOrThrow("mediaPath")));
				content.setStaticURL(c.getString(c.getColumnIndexOrThrow("staticURL")));
				content.setContentType(c.getInt(c.getColumnIndexOrThrow("contentType")));
				content.setCollectDate(c.getLong(c.getColumnIndexOrThrow("collectDate")));
				String wapImg = c.getString(c.getColumnIndexOrThrow("wapImg"));
				content.setWapImg(wapImg);
				// A null or empty wapImg gives an empty list; for example "a.jpg,b.jpg" gives
				// [a.jpg, b.jpg]. The copy into an ArrayList makes the list growable, which the
				// fixed-size Arrays.asList result is not.
				content.setWapImgs(wapImg == null || wapImg.length() == 0 ? new ArrayList<String>()
						: new ArrayList<String>(Arrays.asList(wapImg.split(","))));
				list.add(content);
			}
		} finally {
			// The cursor is closed before the database it reads from.
			c.close();
			db.close();
		}
		return list;
	}
}
