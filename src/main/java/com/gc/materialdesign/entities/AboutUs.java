/*
 * Holds the about-us text and contact details read from a JSON object. fromJson reads body, phone,
 * email, qq and addr in that order and returns true for any non-null object. A missing key only
 * prints the JSONException: fields read before that key keep their values and the later ones stay
 * null.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends BaseEntity {

	private String body;
	private String qq;
	private String phone;
	private String email;
	private String addr;
	@Override
	public boolean fromJson(JSONObject json) {
        if (json != null) {
			try {
				this.body = json.getString("body");
				this.phone = json.getString("phone");
				this.email = json.getString("email");
				this.qq = json.getString("qq");
				this.addr = json.getString("addr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return true;
        }
        
		return false;
	}
	public String getBody() {
		return body;
	}
	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getQq() {
		return qq;
	}
	public String getAddr() {
		return addr;
	}
	
}
