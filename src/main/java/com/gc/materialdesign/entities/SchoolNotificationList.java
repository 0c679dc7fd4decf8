/*
 * Holds one notification read from a JSON object, namely its id, time, weekday and text, plus a
 * selection flag that only the two setters change.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNotificationList extends BaseEntity {

	// id:消息的id
	// time:发布的时间
	// xingqi:星期几
	// body:发布的消息
	private int id;
	private String time;
	private String xingqi;
	private String body;
	/**
	 * Local selection state that is not part of the JSON; setChecked and setIsChecked both write
	 * this same flag.
	 */
	private boolean isChecked;

	/**
	 * Returns true for any non-null object. If a key is missing or has the wrong type, the
	 * JSONException stops reading at that key, that field and the ones after it keep their earlier
	 * values, and the exception is only printed.
	 */
	@Override
	public boolean fromJson(JSONObject jsonObject) {
		boolean ret = jsonObject != null;
		if (ret) {
			try {
				id = jsonObject.getInt("id");
				time = jsonObject.getString("time");
				xingqi = jsonObject.getString("xingqi");
				body = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setXingqi(String xingqi) {
		this.xingqi = xingqi;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setIsChecked(boolean isChecked){
		this.isChecked = isChecked;
	}
	
	public int getId() {
		return id;
	}

	public String getXingqi() {
		return xingqi;
	}

	public String getTime() {
		return time;
	}

	public String getBody() {
		return body;
	}
}
