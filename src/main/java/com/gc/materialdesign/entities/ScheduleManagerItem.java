/*
 * One schedule entry parsed from JSON: date, weekday, time, type, user name, user id and sbj, plus
 * an isChecked flag set only through its setter. It implements Serializable, and all its fields
 * are Strings, ints or a boolean, so default Java serialization covers every field.
 */
package com.gc.materialdesign.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleManagerItem extends BaseEntity implements Serializable {

	private String date;
	private String xingqi;
	private String time;
	private int type;
	private String username;
	private int userid;
	private int sbj;

    private boolean isChecked;


	public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }


	@Override
	public boolean fromJson(JSONObject json) {
		if (json != null) {
			try {
				this.date = json.getString("date");
				this.xingqi = json.getString("xingqi");
				this.time = json.getString("time");
				this.type = json.getInt("type");
				this.username = json.getString("username");
				this.userid = json.getInt("userid");
				// sbj is read from the key "km", not "sbj". It is the last key read, so a missing
				// "km" leaves only sbj at 0.
				this.sbj=json.getInt("km");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}
		return false;
	}

	public int getSbj() {
		return sbj;
	}

	public String getDate() {
		return date;
	}

	public String getXingqi() {
		return xingqi;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public int getUserid() {
		return userid;
	}
}
