/*
 * Opens or creates the SQLite file review.db at schema version 2 through SQLiteOpenHelper, which
 * calls onCreate on first open and onUpgrade when the stored version is lower. onCreate builds the
 * rword word table and the rdialog dialogue table. onUpgrade drops both tables and rebuilds them,
 * so every stored row is lost on a version change.
 */
package com.obdatro.englishcity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LearnDBOpenHelper extends SQLiteOpenHelper {
	//定义数据库名
	private static final String DBNAME = "review.db";
	/**
	 * Raising this makes existing installs run onUpgrade on their next open.
	 */
	private static final int VERSION = 2;
	//定义表名和它的字段
	private String CREATE_TABLE_RWORD = "CREATE TABLE [rword] ( \n"
		        + "[buildid] INTEGER DEFAULT 0, \n"//这个值应该默认设置为0
		        + "[grade] INTEGER DEFAULT 0, \n"
		        + "[type] INTEGER DEFAULT 0, \n"
		        + "[originalid] INTEGER DEFAULT 0, \n"
		        + "[word] CHAR(255), \n"
		        + "[phonetic] CHAR(255), \n"
		        + "[mean] CHAR(255), \n"
		        + "[sentence] CHAR(255), \n"
		        + "[translation] CHAR(255), \n"
		        + "[sound] CHAR(255));" ;
	 //会话表：包括会话id，会话内容，会话中文翻译，会话音频
	private String CREATE_TABLE_RDIALOG = "CREATE TABLE [rdialog] ( \n"
			        + "[buildid] INTEGER DEFAULT 0, \n"//这个值应该默认设置为0
			        + "[grade] INTEGER DEFAULT 0, \n"
			        + "[type] INTEGER DEFAULT -1, \n"
			        + "[originalid] INTEGER DEFAULT 0, \n"
			        + "[diaid] INTEGER DEFAULT 0, \n"//这个值应该默认设置为0
			        + "[diasen] VARCHAR2(400), \n"
			        + "[diasen_translation] VARCHAR2(200), \n"
			        + "[sound] CHAR(255));" ;
	public LearnDBOpenHelper(Context context) {
		//第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类
		super(context, DBNAME, null, VERSION);
	}
	//当开始创建数据库时回调
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = CREATE_TABLE_RWORD;
		db.execSQL(sql);
		sql = this.CREATE_TABLE_RDIALOG;
		db.execSQL(sql);
	}
	//更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
        db.execSQL("DROP TABLE IF EXISTS rword");
        db.execSQL("DROP TABLE IF EXISTS rdialog");
        onCreate(db);
	}

}
