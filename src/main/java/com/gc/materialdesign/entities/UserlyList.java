/*
 * Holds one student's message entry: message id, student photo, student id, name, time and message
 * text. It moves this between server JSON (fromJson), a d_msg Cursor row (parseCursor) and
 * ContentValues for insertion (prepareValues). Column names come from DatabaseUser.DatabaseUserMSG
 * and equal the JSON keys, so a row read back maps field for field onto the object that was
 * stored.
 */
package com.gc.materialdesign.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.gc.materialdesign.provider.DatabaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserlyList extends BaseEntity {
	private int lyid;
	private String userphoto;
	private int userid;
	private String username;
	private String time;
	private String lastly;

	public int getLyid() {
		return lyid;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public String getLastly() {
		return lastly;
	}

	public void setLyid(int lyid) {
		this.lyid = lyid;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLastly(String lastly) {
		this.lastly = lastly;
	}

	/**
	 * Returns true for any non-null object. A missing or mistyped key stops reading at that key
	 * and only prints the exception. For example, an object without "time" leaves time and lastly
	 * as they were, while lyid, userphoto, userid and username are updated.
	 */
	@Override
	public boolean fromJson(JSONObject jsonObject) {
		boolean ret = jsonObject != null;
		if (ret) {
			try {
				lyid = jsonObject.getInt("lyid");
				userphoto = jsonObject.getString("userphoto");
				userid = jsonObject.getInt("userid");
				username = jsonObject.getString("username");
				time = jsonObject.getString("time");
				lastly = jsonObject.getString("lastly");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The _ID column is not read; it holds the same userid that the USERID column already gives.
	 * Each column absent from the projection (index -1) leaves its field as it was, and a null
	 * cursor changes nothing.
	 */
	@Override
	public void parseCursor(Cursor c) {
		if (c != null) {
			// 取得留言的ID lyid
			int index = c
					.getColumnIndex(DatabaseUser.DatabaseUserMSG.MSGID);
			if (index != -1) {
				setLyid(c.getInt(index));
			}
			// 取得学员的头像的路径 userphoto
			index = c
					.getColumnIndex(DatabaseUser.DatabaseUserMSG.USERPHOTO);
			if (index != -1) {
				setUserphoto(c.getString(index));
			}

			// 取得学员的id userid
			index = c.getColumnIndex(DatabaseUser.DatabaseUserMSG.USERID);
			if (index != -1) {
				setUserid(c.getInt(index));
			}

			// 取得学员的姓名 username
			index = c
					.getColumnIndex(DatabaseUser.DatabaseUserMSG.USERNAME);
			if (index != -1) {
				setUsername(c.getString(index));
			}
			// 取得留言的时间 time
			index = c
					.getColumnIndex(DatabaseUser.DatabaseUserMSG.TIME);
			if (index != -1) {
				setTime(c.getString(index));
			}
			// 取得留言 lastly
			index = c.getColumnIndex(DatabaseUser.DatabaseUserMSG.LASTMSG);
			if (index != -1) {
				setLastly(c.getString(index));
			}
		}
	}

	/**
	 * All six fields are always put, including null strings; _ID is the student's userid, so
	 * DataProvider's replace on d_msg keeps one row a student.
	 */
	public ContentValues prepareValues() {
		ContentValues ret = new ContentValues();
		ret.put(DatabaseUser.DatabaseUserMSG._ID, userid);
		// 留言的id
		ret.put(DatabaseUser.DatabaseUserMSG.MSGID, lyid);
		// 留言留的学员头像userphoto
		ret.put(DatabaseUser.DatabaseUserMSG.USERPHOTO, userphoto);
		// 留言的学员的id号userid
		ret.put(DatabaseUser.DatabaseUserMSG.USERID, userid);
		// 留言的学员的名字username
		ret.put(DatabaseUser.DatabaseUserMSG.USERNAME, username);
		// 留某条消息的时间 time
		ret.put(DatabaseUser.DatabaseUserMSG.TIME, time);
		// 学员留的消息lastly
		ret.put(DatabaseUser.DatabaseUserMSG.LASTMSG, lastly);
		return ret;
	}

}
