/*
 * Holds the names shared by DBHelper, DataProvider and the entities: the provider authority, the
 * three table names and, in one nested class per table, its content URI and column names. Each
 * nested class implements BaseColumns, which supplies the _ID ("_id") key column. DatabaseUserMSG
 * and DatabasePersonalMsg reuse "lyid", "userphoto" and "userid", and in each class these names
 * refer to that class's own table.
 */
package com.gc.materialdesign.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DatabaseUser {

	/**
	 * Must equal the authority the provider is registered under; otherwise the CONTENT_URIs built
	 * from it resolve to no provider.
	 */
	public static final String BASE_AUTHORITY = "com.jiufen.coach.dataprovider";

	/** 教练管理的学员 */
	public static final String TABLE_USER_MANAGER = "d_users";

	/** 教练的学员留言信息 */
	public static final String TABLE_USER_MSG = "d_msg";

	/** 教练的个人留言信息 */
	public static final String TABLE_PERSONAL_MSG = "d_person";

	/**
	 * 创建数据列
	 */
	public static class DatabaseUserManager implements BaseColumns {

		/**
		 * 教练管理的学员的表
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + BASE_AUTHORITY)
				.buildUpon().appendPath(TABLE_USER_MANAGER).build();

		/**
		 * These column names equal the JSON keys UserList reads; for example, SUBJECT is "dkkm"
		 * and HASAPPOINT is "hasyy".
		 */
		public static final String USERID = "userid";

		public static final String REALNAME = "realname";

		public static final String PHONE = "phone";

		public static final String PHOTO = "photo";

		public static final String SUBJECT = "dkkm";

		public static final String HASAPPOINT = "hasyy";

		public static final String HASMSG = "hasly";

	}

	/**
	 * Its CONTENT_URI ends in d_msg, the path DataProvider matches to CODE_USER_MSG. The _ID
	 * column is filled from the student's userid, not from lyid.
	 */
	public static class DatabaseUserMSG implements BaseColumns {

		/** 存放教练用户留言的数据库 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + BASE_AUTHORITY)
				.buildUpon().appendPath(TABLE_USER_MSG).build();

		/** 留言的id */
		public static final String MSGID = "lyid";

		/** 留言的学员的头像 路径*/
		public static final String USERPHOTO = "userphoto";

		/** 留言的学员的id */
		public static final String USERID = "userid";

		/** 留言的学员的姓名 */
		public static final String USERNAME = "username";

		/** 某个留言的时间 */
		public static final String TIME = "time";

		/** 学员留的消息 */
		public static final String LASTMSG = "lastly";
	}

	/**
	 * Its CONTENT_URI ends in d_person, which DataProvider maps to CODE_PERSONAL_MSG. The _ID
	 * column is filled from lyid, and the four coach columns may be stored as NULL.
	 */
	public static class DatabasePersonalMsg implements BaseColumns {
		/** 存放教练用户个人留言的数据库 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + BASE_AUTHORITY)
				.buildUpon().appendPath(TABLE_PERSONAL_MSG).build();

		/** 留言的id */
		public static final String PERSONALMSGID = "lyid";

		/** 留言学员头像的路径 */
		public static final String PERNALPHOTO = "userphoto";

		/** 留言学员的id号 */
		public static final String PERSONALID = "userid";

		/** 留言信息 */
		public static final String PERSONALMSG = "userly";

		/** 留言的时间 */
		public static final String MSGTIME = "lytime";

		/** 教练的id */
		public static final String COACHID = "jlid";

		/** 教练头像的路径 */
		public static final String COACHPHOTO = "jlphoto";

		/** 教练回复信息 */
		public static final String REPLAY = "reply";

		/** 回复的时间	 */
		public static final String REPLAYTIME = "replytime";

	}
}
