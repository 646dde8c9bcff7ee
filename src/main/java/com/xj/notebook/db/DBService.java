/*
 * Creates and migrates the local SQLite database that holds notes in writeinfo and account rows in
 * accountinfo. The one-argument constructor fixes the file name and schema version 3. Android then
 * calls onCreate on a fresh install and onUpgrade when a file with an older version is opened. On
 * upgrade, stored passwords are blanked rather than converted, and a version-1 database also gains
 * the account table.
 */
package com.xj.notebook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xj.utils.Util;

/**
 * 数据库初始化类
 */
public class DBService extends SQLiteOpenHelper {
	
	//数据库名称  
	private static final String DATABASE_NAME = "writing.db";
	//当前数据库版本 
	private static final int VERSION =3;

	/**
	 * 数据库帮助类的构造函数
	 *
	 * @param context   当前环境参数
	 * @param name      数据库名称
	 * @param factory   结果集工厂
	 * @param version   数据库版本
	 */
	public DBService(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Lets callers choose the name, cursor factory and version; a version above the stored one
		// makes the first open run onUpgrade.
		super(context, name, factory, version);
	}
	
	public DBService(Context context) { 
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * 数据库创建类
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Notes may have a null password, while account rows require both email and password.
		db.execSQL("CREATE TABLE writeinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR(200) NOT NULL, content TEXT NOT NULL, date VARCHAR(100) NOT NULL,password VARCHAR(200))");
		db.execSQL("CREATE TABLE accountinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, email VARCHAR(200) NOT NULL, password VARCHAR(200) NOT NULL)");
	}

	/**
	 * 数据库更新类
	 * 用于改变数据库字段时，实现对原有操作的对象重新建设
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one branch runs per upgrade, so a version-1 database goes straight through the
		// first branch and skips the version-2 step.
		if (oldVersion == 1) {
			Cursor c=db.rawQuery("select id,password from writeinfo", null);
			while (c.moveToNext()) {
				// Only rows with a non-blank password are rewritten, and each update is keyed by
				// the id read from the same cursor row.
				if(!Util.isBlank(c.getString(1))){
					ContentValues contentValue=new ContentValues();
					contentValue.put("password", "");
					db.update("writeinfo", contentValue,"id=?", new String[]{c.getString(0)});
				}
			}
			c.close();
			// Version 1 had no account table, so it is added here with the same schema as in
			// onCreate.
			db.execSQL("CREATE TABLE accountinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, email VARCHAR(200) NOT NULL, password VARCHAR(200) NOT NULL)");
		}else if (oldVersion == 2) {
			Cursor c=db.rawQuery("select id,password from accountinfo", null);
			// Because this is an if, not a loop, only the first row of accountinfo is examined and
			// cleared.
			if (c.moveToNext()) {
				if(!Util.isBlank(c.getString(1))){
					ContentValues contentValue=new ContentValues();
					// An empty string is used rather than null, since accountinfo.password is
					// declared NOT NULL.
					contentValue.put("password", "");
					db.update("accountinfo", contentValue, "id=?", new String[]{c.getString(0)});
				}
			}
			c.close();
		}
	}
}
