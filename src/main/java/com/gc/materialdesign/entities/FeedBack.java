/*
 * One question and answer pair with their times, parsed from the keys q, q_time, a and a_time or
 * set through the setters. fromJson returns true for any non-null object. Parsing stops at the
 * first missing key, so an absent "a" leaves a and a_time null while q and q_time are set.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends BaseEntity {

	private String q;
	private String q_time;
	private String a;
	private String a_time;
	@Override
	public boolean fromJson(JSONObject json) {
        if (json != null) {
			try {
				this.q = json.getString("q");
				this.q_time = json.getString("q_time");
				this.a = json.getString("a");
				this.a_time = json.getString("a_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return true;
        }
        
		return false;
	}
	public String getQ() {
		return q;
	}
	public String getQ_time() {
		return q_time;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public void setQ_time(String q_time) {
		this.q_time = q_time;
	}
	public void setA(String a) {
		this.a = a;
	}
	public void setA_time(String a_time) {
		this.a_time = a_time;
	}
	public String getA() {
		return a;
	}
	public String getA_time() {
		return a_time;
	}
	
}
