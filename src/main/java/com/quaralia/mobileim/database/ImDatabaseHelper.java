/*
 * Opens a separate SQLite database for each logged-in account and shares one open helper across
 * the app. getInstance reads the stored login id and builds the helper on first use. closeInstance
 * closes it and clears the shared reference, so the next getInstance opens whichever account's
 * database is stored then. onCreate defines four text-column tables for messages, friends, groups
 * and group members.
 */
package com.quaralia.mobileim.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;

public class ImDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared helper. It is null until a getInstance call finds a login id, and closeInstance sets
	 * it back to null.
	 */
	public static ImDatabaseHelper instance;

	private ImDatabaseHelper(Context context, String loginId) {
		// The database name is the fixed prefix plus the login id, so login id "alice" opens
		// "epointim_alice" and accounts never share tables. The schema version is 1.
		super(context, "epointim_" + loginId, null, 1);
		System.out.println("初始化IM数据库:" + "epointim_" + loginId);
	}

	public static ImDatabaseHelper getInstance() {

		// Once set, the helper is returned as is, even if the stored login id changes, until
		// closeInstance runs.
		if (instance == null) {
			String loginId = ConfigStore.getValue("MOA_KEY_LoginId");
			if (TextUtils.isEmpty(loginId))
			{
				Log.e("IM", "用户名获取失败，IM数据库初始化失败!");
				// With no stored login id the method returns null and leaves instance unset, so
				// callers must check for null and a later call tries again.
				return null;
			}
			instance = new ImDatabaseHelper(
					AppUtil.getApplicationContext(), loginId);
		}
		return instance;
	}

	public static void closeInstance() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Every column except the autoincrement
		// Id is text, so flags and sizes are stored as strings.
		db.execSQL("create table im_imessage("
				+ "Id integer PRIMARY KEY autoincrement,"
				+ "MsgId text, "
				+ "Sender_UserId text, "
				+ "SendTime text, "
				+ "Receiver_UserId text, "
				+ "Content text, "
				+ "Duration text, "
				+ "MsgType text, "
				+ "IsSend text, " //是否已发送成功
				+ "IsShow text, " //是否已读
				+ "FileSize text, "
				+ "FileState text, "
				+ "ChatType text)");
		
		db.execSQL("create table im_friends("
				+ "Id integer PRIMARY KEY autoincrement,"
				+ "UserId text, "
				+ "UserType text)");
		
		db.execSQL("create table im_groups("
				+ "Id integer PRIMARY KEY autoincrement,"
				+ "GroupId text, "
				+ "GroupName text, "
				+ "Introduction text, "
				+ "Notice text, "
				+ "JoinSetting text, "
				+ "CreatorId text, "
				+ "OwnerId text, "
				+ "OwneruserType text, "
				+ "Namepy text, "
				+ "Type text, "
				+ "CreateTime text)");
		
		db.execSQL("create table im_groupmembers("
				+ "Id integer PRIMARY KEY autoincrement,"
				+ "MemberId text, "
				+ "GroupId text, "
				+ "IsManager text, "
				+ "LastRecvMsgId text, "
				+ "MsgHintSetting text, "
				+ "JoinTime text, "
				+ "ModifyCardByMng text, "
				+ "Card_Nname text, " //成员名称
				+ "Card_Sex text, "
				+ "Card_NUMBER text, " //电话号码
				+ "Card_EMAIL text, " //邮箱
				+ "Card_REMARK text, " //备注
				+ "Type text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
