/*
 * Parses one user's booking summary: four string fields and a "list" value holding a JSON array of
 * slots, each turned into an AppointmentDetail. fromJson returns false for a null object.
 */
package com.gc.materialdesign.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentList extends BaseEntity {
	/**
	 * Filled only by fromJson, which appends, so parsing twice into the same object doubles the
	 * entries.
	 */
	private ArrayList<AppointmentDetail> list = new ArrayList<AppointmentDetail>();
	private String userid;
	private String username;
	private String userphoto;
	private String phone;
	private String lst;

	

	@Override
	public boolean fromJson(JSONObject json) {
		try {
			if (json != null) {
				this.userid=json.getString("userid");
				this.username=json.getString("username");
				this.userphoto=json.getString("userphoto");
				this.phone=json.getString("phone");
				// The array is taken as text and parsed again, so text that is not a JSON array
				// throws here. Slots added before a bad element stay in list.
				this.lst=json.getString("list");
				JSONArray mydiagnosislist = new JSONArray(lst);
				for (int i = 0; i < mydiagnosislist.length(); i++) {
					JSONObject mydiagnosisjson = mydiagnosislist
							.getJSONObject(i);
					AppointmentDetail mc = new AppointmentDetail();
					mc.fromJson(mydiagnosisjson);
					list.add(mc);
				}
				return true;
			}
		return false;

		} catch (JSONException e) {
		e.printStackTrace();
		}
		return true;

	}

	public ArrayList<AppointmentDetail> getList() {
		return list;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getPhone() {
		return phone;
	}
}
