/*
 * A process-wide SQLiteOpenHelper for the database file epointframe.db at schema version 1, bound
 * to the application context. onCreate builds six tables the first time the file is created. Every
 * column except DownLoadId and Status is text, and no table declares a key or an index.
 */
package com.quaralia.frame.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 框架数据库：通讯录、应用模块、下载记录、信息分类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper() {
		super(AppUtil.getApplicationContext(), "epointframe.db", null, 1);
	}

	/**
	 * Lazy creation under synchronized keeps a single helper, and so a single cached database, for
	 * all callers.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist; later schema changes go through
		// onUpgrade and a higher version number.
		db.execSQL("create table MOA_OU(OUGuid text, OUName text, ParentOUGuid text, HasChildOu text,"
				+ " HasChildUser text, OrderNum text, NamePYShou text, Mark text)");
		db.execSQL("create table MOA_PartTimeJober(OUGuid text, OrderNumber text, Tel text, Title text,"
				+ " UserGuid text, User_OrderNumber text)");
		db.execSQL("create table MOA_User(UserGuid text, LoginID text, DisplayName text, OUGuid text,"
				+ " OrderNumber text, Title text, TelephoneOffice text, TelephoneHome text, Mobile text, Email text,"
				+ " Sex text, Fax text, PostalAddress text, PostalCode text, PhotoUrl text, Description text,"
				+ " ShortMobile text, QQNumber text, NTXExtNumber text, NamePYShou text, SequenceId text, Mark text)");
		db.execSQL("create table Frame_AppInfo(ModuleId text, ModuleName text, Type text, ClassName text,"
				+ " PackageName text, ImageUrl text, WebUrl text, AppUrl text, Params text)");
		db.execSQL("create table Frame_DownLoad(DownLoadId integer, Name text, Type text, FileSize text,"
				+ " Status integer, LocalPath text, Url text, FileDir text, FileType text)");
		db.execSQL("create table MOA_Webinfo_Category(CategoryGuid text, CategoryName text,"
				+ " ParentCategoryGuid text, IsTongzhiGongGao text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
