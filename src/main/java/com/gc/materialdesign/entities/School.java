/*
 * A school record parsed from JSON, with an int schoolid and string name, image, phone, address
 * and intro. fromJson returns false only for a null object and true otherwise. A JSONException at
 * any key leaves that field and the ones after it unset; for example, a non-numeric schoolid
 * leaves every field at its default.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class School extends BaseEntity {
	
	private int schoolid;
	private String schoolname;
	private String img;
	private String phone;
	private String addr;
	private String intro;
	

	@Override
	public boolean fromJson(JSONObject json) {
        if (json != null) {
			
			try {
				this.schoolid=json.getInt("schoolid");
				this.schoolname=json.getString("schoolname");
				this.img=json.getString("img");
				this.phone=json.getString("phone");
				this.addr=json.getString("addr");
				this.intro=json.getString("intro");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return true;
        }
        
		return false;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}
	public String getImg() {
		return img;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddr() {
		return addr;
	}
	public String getIntro() {
		return intro;
	}
}
