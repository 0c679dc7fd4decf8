/*
 * Represents one student of the coach's student list and converts it between three forms. fromJson
 * reads a server JSON object, parseCursor reads a d_users Cursor row, and prepareValues builds
 * ContentValues for inserting into that table. Column names come from
 * DatabaseUser.DatabaseUserManager and equal the JSON keys, so the same names carry the data from
 * the server into the database.
 */
package com.gc.materialdesign.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.gc.materialdesign.provider.DatabaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends BaseEntity {

	// userid :这里的ID是学员的id号
	// realname:学员的名字
	// phone:学员的手机号
	// photo:学员的头像
	// dkkm:学员的科目
	// hasyy:是否有预约，  1有 0没有
	// hasly:是否给你留言，1有 0 没有
	private int userid;

	private String realname;

	private String phone;

	private String photo;

	private String dkkm;

	private int hasyy;

	private int hasly;

	public String getDkkm() {
		return dkkm;
	}

	public int getHasyy() {
		return hasyy;
	}

	public int getHasly() {
		return hasly;
	}

	public int getUserid() {
		return userid;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setDkkm(String dkkm) {
		this.dkkm = dkkm;
	}

	public void setHasyy(int hasyy) {
		this.hasyy = hasyy;
	}

	public void setHasly(int hasly) {
		this.hasly = hasly;
	}

	/**
	 * Returns true whenever the object is non-null, even if a key is missing. The JSONException
	 * ends parsing at that key, and the exception is only printed. For example, a missing "dkkm"
	 * leaves dkkm, hasyy and hasly at their old values.
	 */
	@Override
	public boolean fromJson(JSONObject jsonObject) {
		boolean ret = jsonObject != null;
		if (ret) {
			try {
				userid = jsonObject.getInt("userid");
				realname = jsonObject.getString("realname");
				phone = jsonObject.getString("phone");
				photo = jsonObject.getString("photo");
				dkkm = jsonObject.getString("dkkm");
				hasyy = jsonObject.getInt("hasyy");
				hasly = jsonObject.getInt("hasly");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Reads the cursor's current row without moving it. Each column is looked up by name, and a -1
	 * index (the column is not in the projection) leaves that field untouched. So a cursor
	 * projected on only userid and realname updates just those two fields. A null cursor does
	 * nothing.
	 */
	@Override
	public void parseCursor(Cursor c) {
		if (c != null) {
			// 取得学员的id userid
			int index = c.getColumnIndex(DatabaseUser.DatabaseUserManager.USERID);
			if (index != -1) {
				setUserid(c.getInt(index));
			}
			// 取得学员的姓名 realname
			index = c
					.getColumnIndex(DatabaseUser.DatabaseUserManager.REALNAME);
			if (index != -1) {
				setRealname(c.getString(index));
			}

			// 取得联系的电话 phone
			index = c.getColumnIndex(DatabaseUser.DatabaseUserManager.PHONE);
			if (index != -1) {
				setPhone(c.getString(index));
			}

			// 取得学员的头像的路径 photo
			index = c.getColumnIndex(DatabaseUser.DatabaseUserManager.PHOTO);
			if (index != -1) {
				setPhoto(c.getString(index));
			}

			// 取得学员的预约的科目 dkkm
			index = c.getColumnIndex(DatabaseUser.DatabaseUserManager.SUBJECT);
			if (index != -1) {
				setDkkm(c.getString(index));
			}
			// 取得学员是否预约了教练 hasyy
			index = c
					.getColumnIndex(DatabaseUser.DatabaseUserManager.HASAPPOINT);
			if (index != -1) {
				setHasyy(c.getInt(index));
			}
			// 取得学员是否给教练留言 hasly
			index = c.getColumnIndex(DatabaseUser.DatabaseUserManager.HASMSG);
			if (index != -1) {
				setHasly(c.getInt(index));
			}
		}
	}

	/**
	 * Puts the seven data columns but no _ID. DataProvider's replace on d_users therefore gets a
	 * new rowid from SQLite each time, so a second insert for the same userid adds another row
	 * instead of overwriting the first. Null strings are stored as NULL.
	 */
	public ContentValues prepareValues() {
		ContentValues ret = new ContentValues();
		// 学员的id
		ret.put(DatabaseUser.DatabaseUserManager.USERID, userid);
		// 学员的姓名realname
		ret.put(DatabaseUser.DatabaseUserManager.REALNAME, realname);
		// 学员的电话phone
		ret.put(DatabaseUser.DatabaseUserManager.PHONE, phone);
		// 学员的头像photo
		ret.put(DatabaseUser.DatabaseUserManager.PHOTO, photo);
		// 学员的科目dkkm
		ret.put(DatabaseUser.DatabaseUserManager.SUBJECT, dkkm);
		// 学员是否预约了教练 hasyy
		ret.put(DatabaseUser.DatabaseUserManager.HASAPPOINT, hasyy);
		// 学员是否给教练留言 hasly
		ret.put(DatabaseUser.DatabaseUserManager.HASMSG, hasly);
		return ret;
	}
}
