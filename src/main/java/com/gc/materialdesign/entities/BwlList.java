/*
 * One entry parsed from JSON, with an int bwlid, a time and a body, plus an isChecked flag kept
 * only in memory. fromJson reads bwlid, then time, then body, and returns true for any non-null
 * object. Body and time also have setters, so an entry can be edited after parsing.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class BwlList extends BaseEntity {
	
	private int bwlid;
	private String body;
	private String time;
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
					this.bwlid=json.getInt("bwlid");
					this.time=json.getString("time");
					this.body=json.getString("body");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            
            return true;
        }
        
		return false;
	}

	public int getBwlid() {
		return bwlid;
	}

	public String getTime() {
		return time;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	

	

	
}
