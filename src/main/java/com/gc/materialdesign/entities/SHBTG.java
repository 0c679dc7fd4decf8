package com.gc.materialdesign.entities;

import org.json.JSONObject;

/**
 * The server's result for a change: {"status":"y"|"n","info":"..."}. status "y" means done, and
 * info is the message shown to the user.
 */
public class SHBTG extends BaseEntity {

	private String status;
	private String info;

	@Override
	public boolean fromJson(JSONObject json) {
		if (json != null) {
			// optString leaves "" for a missing key, so callers can compare without a null check.
			this.status = json.optString("status");
			this.info = json.optString("info");
			return true;
		}
		return false;
	}

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
