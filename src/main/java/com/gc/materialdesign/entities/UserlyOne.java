/*
 * Holds one item of a personal message thread: a student's message (id, photo, student id, text,
 * time) and the coach's reply (coach id, photo, reply text, reply time). It converts between
 * server JSON, a d_person Cursor row and ContentValues. The column constants come from
 * DatabaseUser.DatabasePersonalMsg and their names equal the JSON keys. There are no setters, so
 * fields are filled only by fromJson or parseCursor.
 */
package com.gc.materialdesign.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.gc.materialdesign.provider.DatabaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserlyOne extends BaseEntity {

	private int lyid;

	private String userphoto;

	private int userid;

	private String userly;

	private String lytime;

	private int jlid;

	private String jlphoto;

	private String reply;

	private String replytime;

	public int getLyid() {
		return lyid;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public int getUserid() {
		return userid;
	}

	public String getUserly() {
		return userly;
	}

	public String getLytime() {
		return lytime;
	}

	public int getJlid() {
		return jlid;
	}

	public String getJlphoto() {
		return jlphoto;
	}

	public String getReply() {
		return reply;
	}

	public String getReplytime() {
		return replytime;
	}

	/**
	 * Reads the nine keys in order and returns true for any non-null object. A missing key throws
	 * and ends the read there, and the exception is only printed. For example, an object without
	 * "reply" leaves reply and replytime at their previous values, which are null on a new object.
	 */
	@Override
	public boolean fromJson(JSONObject jsonObject) {
		boolean ret = jsonObject != null;
		if (ret) {
			try {
				lyid = jsonObject.getInt("lyid");
				userphoto = jsonObject.getString("userphoto");
				userid = jsonObject.getInt("userid");
				userly = jsonObject.getString("userly");
				lytime = jsonObject.getString("lytime");
				jlid = jsonObject.getInt("jlid");
				jlphoto = jsonObject.getString("jlphoto");
				reply = jsonObject.getString("reply");
				replytime = jsonObject.getString("replytime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Assigns the fields directly because the class has no setters. The _ID column is not read;
	 * prepareValues writes it equal to lyid. A column missing from the cursor's projection (index
	 * -1) keeps its field, and a null cursor does nothing.
	 */
	@Override
	public void parseCursor(Cursor c) {
		if (c != null) {
			// 取得留言的id lyid
			int index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.PERSONALMSGID);
			if (index != -1) {
				lyid = c.getInt(index);
			}

			// 取得留言学员图片的路径 userphoto
			index = c
					.getColumnIndex(DatabaseUser.DatabasePersonalMsg.PERNALPHOTO);
			if (index != -1) {
				userphoto = c.getString(index);
			}

			// 取得学员的id号 userid
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.PERSONALID);
			if (index != -1) {
				userid = c.getInt(index);
			}

			// 取得学员的留言信息 userly
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.PERSONALMSG);
			if (index != -1) {
				userly = c.getString(index);
			}

			// 取得学员某条留言的时间 lytime
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.MSGTIME);
			if (index != -1) {
				lytime = c.getString(index);
			}

			// 取得教练自己的id号 jlid
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.COACHID);
			if (index != -1) {
				jlid = c.getInt(index);
			}

			// 取得教练的图片的路径 jlphoto
			index = c
					.getColumnIndex(DatabaseUser.DatabasePersonalMsg.COACHPHOTO);
			if (index != -1) {
				jlphoto = c.getString(index);
			}

			// 取得教练的回复信息 reply
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.REPLAY);
			if (index != -1) {
				reply = c.getString(index);
			}

			// 取得教练回复信息的回复时间 replytime
			index = c.getColumnIndex(DatabaseUser.DatabasePersonalMsg.REPLAYTIME);
			if (index != -1) {
				replytime = c.getString(index);
			}
		}
	}

	/**
	 * Puts all nine fields, a reply that was never filled included, as null; _ID is the lyid, so
	 * each insert replaces that message's d_person row.
	 */
	public ContentValues prepareValues() {
		ContentValues ret = new ContentValues();
		ret.put(DatabaseUser.DatabasePersonalMsg._ID, lyid);
		// 留言的id lyid
		ret.put(DatabaseUser.DatabasePersonalMsg.PERSONALMSGID, lyid);
		// 学员的头像的路径 userphoto
		ret.put(DatabaseUser.DatabasePersonalMsg.PERNALPHOTO, userphoto);
		// 留言人的id号 userid
		ret.put(DatabaseUser.DatabasePersonalMsg.PERSONALID, userid);
		// 留言的信息的内容 userly
		ret.put(DatabaseUser.DatabasePersonalMsg.PERSONALMSG, userly);
		// 留言的时间 lytime
		ret.put(DatabaseUser.DatabasePersonalMsg.MSGTIME, lytime);
		// 教练的id jlid
		ret.put(DatabaseUser.DatabasePersonalMsg.COACHID, jlid);
		// 教练的图片的路径 jlphoto
		ret.put(DatabaseUser.DatabasePersonalMsg.COACHPHOTO, jlphoto);
		// 教练回复的内容 reply
		ret.put(DatabaseUser.DatabasePersonalMsg.REPLAY, reply);
		// 教练回复的时间 replytime
		ret.put(DatabaseUser.DatabasePersonalMsg.REPLAYTIME, replytime);
		return ret;
	}

}
