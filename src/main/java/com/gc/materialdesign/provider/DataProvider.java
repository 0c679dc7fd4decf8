package com.gc.materialdesign.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DataProvider extends ContentProvider {

	/**
	 * Built in onCreate. Every insert and query calls get*Database on it, which opens or creates
	 * app.db on first use.
	 */
	private SQLiteOpenHelper dbHelper;

	/** 数据库学员信息的代码 */
	private static final int CODE_USER_MANAGER = 31;

	/** 数据库留言信息的代码 */
	private static final int CODE_USER_MSG = 32;

	/** 数据库个人留言信息的代码 */
	private static final int CODE_PERSONAL_MSG = 33;

	/** 加载匹配管理器 */
	private static final UriMatcher matcher = new UriMatcher(0);
	static {
		// 学员信息数据库
		matcher.addURI(DatabaseUser.BASE_AUTHORITY,
				DatabaseUser.TABLE_USER_MANAGER, CODE_USER_MANAGER);
		// 学员留言信息数据库
		matcher.addURI(DatabaseUser.BASE_AUTHORITY,
				DatabaseUser.TABLE_USER_MSG, CODE_USER_MSG);
		// 个人留言数据库
		matcher.addURI(DatabaseUser.BASE_AUTHORITY,
				DatabaseUser.TABLE_PERSONAL_MSG, CODE_PERSONAL_MSG);
	}

	public DataProvider() {
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Returns the URI with the new rowid appended. It returns null when uri is null, values is
	 * null or empty, the URI matches none of the three tables (rid stays -1), or SQLite reports
	 * failure. Replace deletes any row that conflicts on _id before inserting. For example,
	 * UserlyList values with userid 7 return .../d_msg/7 and replace any earlier row 7.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		if (uri != null) {
			if (values != null && (values.size() > 0)) {
				int code = matcher.match(uri);
				long rid = -1;
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				switch (code) {
				case CODE_USER_MSG:
					rid = db.replace(DatabaseUser.TABLE_USER_MSG, null,
							values);
					break;
				case CODE_USER_MANAGER:
					rid = db.replace(DatabaseUser.TABLE_USER_MANAGER,
							null, values);
					break;
				case CODE_PERSONAL_MSG:
					rid = db.replace(DatabaseUser.TABLE_PERSONAL_MSG,
							null, values);
					break;
				}
				if (rid != -1) {
					ret = ContentUris.withAppendedId(uri, rid);
				}
			}
		}
		return ret;
	}

	/**
	 * Passes projection, selection, arguments and sort order straight to SQLite with no grouping
	 * or having. A null or unmatched URI returns null rather than throwing, so callers must check
	 * the result before moving the cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		if (uri != null) {
			int code = matcher.match(uri);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			switch (code) {
			case CODE_USER_MSG:
				ret = db.query(DatabaseUser.TABLE_USER_MSG,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			case CODE_USER_MANAGER:
				ret = db.query(DatabaseUser.TABLE_USER_MANAGER,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			case CODE_PERSONAL_MSG:
				ret = db.query(DatabaseUser.TABLE_PERSONAL_MSG,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			}
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
