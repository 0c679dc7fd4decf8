/*
 * One appointment row parsed from JSON, with its id, date, time, weekday and user name, plus an
 * isChecked flag that the JSON never sets and that is changed only through setIsChecked. fromJson
 * returns true for any non-null object. A missing or wrongly typed key prints the JSONException
 * and leaves that field and all later ones at their defaults; for example, if "yyid" is absent,
 * yyid stays 0 and every string stays null.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyAppointment extends BaseEntity {
	
	private int yyid;
	private String yydate;
	private String yytime;
	private String xingqi;
	private String username;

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
					this.yyid=json.getInt("yyid");
					this.yydate=json.getString("yydate");
					this.yytime=json.getString("yytime");
					this.xingqi=json.getString("xingqi");
					this.username=json.getString("username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            
            return true;
        }
        
		return false;
	}

	public int getYyid() {
		return yyid;
	}

	public String getYydate() {
		return yydate;
	}

	public String getYytime() {
		return yytime;
	}

	public String getXingqi() {
		return xingqi;
	}

	public String getUsername() {
		return username;
	}
}
