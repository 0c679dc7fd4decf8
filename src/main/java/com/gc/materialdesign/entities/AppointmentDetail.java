/*
 * One booking slot parsed from JSON: id, date, weekday, time and an int type, plus an isChecked
 * flag set only through setIsChecked. fromJson reads the keys in field order and returns true for
 * any non-null object. If a later key such as "type" is missing, the earlier fields are already
 * filled and type keeps 0.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetail extends BaseEntity {
	
	private int yyid;
	private String yydate;
	private String xingqi;
	private String yytime;
	private int type;
	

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
					this.xingqi=json.getString("xingqi");
					this.yytime=json.getString("yytime");
					this.type = json.getInt("type");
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

	public String getXingqi() {
		return xingqi;
	}

	public String getYytime() {
		return yytime;
	}

	public int getType() {
		return type;
	}
}
