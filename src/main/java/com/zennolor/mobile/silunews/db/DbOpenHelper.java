/*
 * Opens the local channel.db database at version 1 and creates the collects table on first use.
 * Raising the version calls onUpgrade, which leaves the existing schema as it is.
 */
package com.zennolor.mobile.silunews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static String DATABASE_NAME = "channel.db";
    private static int DATABASE_VERSION = 1;

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    //当数据库版本比实际版本低时，系统会调用该方法
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    @Override
    //数据库第一次被创建时调用
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar lengths, so longer titles or image strings are still
        // stored in full.
        db.execSQL("CREATE Table collects (id integer primary key autoincrement, contentId integer, contentTypeId integer, contentTitle varchar(200),  contentStaticPage varchar(200), contentImg varchar(500), contentReleaseTime long, batch_no varchar(20))");
    }
}
