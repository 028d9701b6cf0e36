/*
 * Stores a user profile in the userinfo table by reflection. Each public field of EntityUserInfo
 * is copied to or from the column of the same name, so field names and DatabaseHelper's columns
 * must stay in step. Each method opens a database through the shared helper and closes it before
 * returning. Insert and update run inside a transaction and return false when an exception occurs.
 */
package com.dormetec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetec.entity.EntityUserInfo;

import java.lang.reflect.Field;

public class DatabaseServer {

	private DatabaseHelper databaseHelper;

	public DatabaseServer(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	private SQLiteDatabase getWritableDatabase() {
		return databaseHelper.getWritableDatabase();
	}

	private SQLiteDatabase getReadableDatabase() {
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * 插入用户信息
	 */
	public boolean InsertUserInfo(EntityUserInfo entityUserInfo) {
		boolean flag = true;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			// getFields includes inherited public fields; EntityBase's serialVersionUID is
			// private, so only the five user fields are copied.
			Field[] fields = entityUserInfo.getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				String name = field.getName();
				// Every public field must be a String; any other type throws ClassCastException,
				// which is caught, so the method returns false.
				String value = (String) field.get(entityUserInfo);
				contentValues.put(name, value);
			}
			sqLiteDatabase.insert("userinfo", null, contentValues);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
		
		return flag;
	}

	/**
	 * 删除用户信息
	 */
	public void DeleteUserInfo() {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// Removes every row, not a single user; nothing is caught, so an SQL error reaches the
		// caller.
		sqLiteDatabase.execSQL("DELETE FROM userinfo;");
		sqLiteDatabase.close();
	}

	/**
	 * 更新用户信息
	 */
	public boolean UpdataUserInfo(EntityUserInfo entityUserInfo) {
		boolean flag = true;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			Field[] fields = entityUserInfo.getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				String name = field.getName();
				String value = (String) field.get(entityUserInfo);
				contentValues.put(name, value);
			}
			// Rows match on uid, and the uid column is rewritten with the same value.
			sqLiteDatabase.update("userinfo", contentValues, "uid = ?",
					new String[] { entityUserInfo.uid });
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
		
		return flag;
	}

	/**
	 * 查询用户信息
	 */
	public EntityUserInfo QueryUserInfo() {
		EntityUserInfo entityUserInfo = null;
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query("userinfo", null, null, null, null, null, null);
			if (cursor != null) {
				// Each row replaces the previous result, so the last row read wins; an empty table
				// returns null.
				while (cursor.moveToNext()) {
					entityUserInfo = new EntityUserInfo();
					Field[] fields = entityUserInfo.getClass().getFields();
					for (int i = 0; i < fields.length; i++) {
						Field field = fields[i];
						String key = field.getName();
						// A field with no matching column gives index -1 and getString throws; the
						// exception is caught and the partly filled object is still returned.
						String value = cursor.getString(cursor.getColumnIndex(key));
						field.setAccessible(true);
						field.set(entityUserInfo, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return entityUserInfo;
	}

}
