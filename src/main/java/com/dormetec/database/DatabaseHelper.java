/*
 * Creates the local SQLite database with one userinfo table. Its five text columns share their
 * names with the public fields of EntityUserInfo, which DatabaseServer copies by name.
 */
package com.dormetec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "Banana.db";

	private static final int Version = 1;

	private static final String sql_userinfo = "create table userinfo(" + "uid varchar(20),"
			+ "phone_num varchar(50)," + "pwd varchar(40)," + "nickname varchar(40)," + "reg_time varchar(40)" + ");";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, Version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_userinfo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
