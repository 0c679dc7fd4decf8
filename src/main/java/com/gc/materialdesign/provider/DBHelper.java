/*
 * Creates the SQLite file app.db with three tables, d_users, d_msg and d_person. Their column
 * names are taken from DatabaseUser, so they stay in step with the entities' parseCursor and
 * prepareValues. Each table has an INTEGER PRIMARY KEY _id, which SQLite treats as the rowid. If
 * an insert gives no _id, a new one is assigned; if it gives one, a replace overwrites the row
 * with that id.
 */
package com.gc.materialdesign.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建立数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	/** 版本号 */
	private static final int DB_VER = 1;

	/** 建立教练的学员信息数据库 */
	private static final String CREATE_USER_MANAGER = "create table "
			+ DatabaseUser.TABLE_USER_MANAGER
			+ "("
			+ DatabaseUser.DatabaseUserManager._ID
			+ " INTEGER PRIMARY KEY,"
			+ DatabaseUser.DatabaseUserManager.USERID
			+ " INTEGER,"
			+ DatabaseUser.DatabaseUserManager.REALNAME
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserManager.PHONE
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserManager.PHOTO
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserManager.SUBJECT
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserManager.HASAPPOINT
			+ " INTEGER,"
			+ DatabaseUser.DatabaseUserManager.HASMSG
			+ " INTEGER"
			+ ")";

	/** 学员给教练留言 */
	private static final String CREATE_USER_MSG = "create table "
			+ DatabaseUser.TABLE_USER_MSG
			+ "("
			+ DatabaseUser.DatabaseUserMSG._ID
			+ " INTEGER PRIMARY KEY,"
			+ DatabaseUser.DatabaseUserMSG.MSGID
			+ " INTEGER,"
			+ DatabaseUser.DatabaseUserMSG.USERPHOTO
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserMSG.USERID
			+ " INTEGER,"
			+ DatabaseUser.DatabaseUserMSG.USERNAME
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserMSG.TIME
			+ " TEXT,"
			+ DatabaseUser.DatabaseUserMSG.LASTMSG
			+ " TEXT"
			+ ")";

	/** 个人的留言 */
	private static final String CREATE_PERSONAL_MSG = "create table "
			+ DatabaseUser.TABLE_PERSONAL_MSG
			+ "("
			+ DatabaseUser.DatabasePersonalMsg._ID
			+ " INTEGER PRIMARY KEY,"
			// 留言的id
			+ DatabaseUser.DatabasePersonalMsg.PERSONALMSGID
			+ " INTEGER,"
			// 学员的头像的路径
			+ DatabaseUser.DatabasePersonalMsg.PERNALPHOTO
			+ " TEXT,"
			// 留言人的id号    userid
			+ DatabaseUser.DatabasePersonalMsg.PERSONALID
			+ " INTEGER,"
			// 留言的信息的内容
			+ DatabaseUser.DatabasePersonalMsg.PERSONALMSG
			+ " TEXT,"
			// 留言的时间
			+ DatabaseUser.DatabasePersonalMsg.MSGTIME
			+ " TEXT,"
			// 教练的id
			+ DatabaseUser.DatabasePersonalMsg.COACHID
			+ " INTEGER,"
			// 教练的图片的路径
			+  DatabaseUser.DatabasePersonalMsg.COACHPHOTO
			+ " TEXT,"
			// 教练回复的内容
			+ DatabaseUser.DatabasePersonalMsg.REPLAY
			+ " TEXT,"
			// 教练回复的时间
			+ DatabaseUser.DatabasePersonalMsg.REPLAYTIME
			+ " TEXT" + ")";

	/**
	 * SQLiteOpenHelper compares the version 1 passed here with the version stored in app.db. A new
	 * file runs onCreate and a higher number runs onUpgrade. The file itself is opened only on the
	 * first get*Database call.
	 */
	public DBHelper(Context context) {
		super(context, "app.db", null, 1);
	}

	/**
	 * Runs once, when app.db does not yet exist, inside the helper's transaction. If any of the
	 * three create statements fails, the whole creation is rolled back and the next open tries
	 * again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER_MANAGER);
		db.execSQL(CREATE_USER_MSG);
		db.execSQL(CREATE_PERSONAL_MSG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
