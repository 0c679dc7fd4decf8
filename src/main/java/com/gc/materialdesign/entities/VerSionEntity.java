/*
 * Parses a version reply. fromJson copies the "bbh" and "des" strings and returns true for any
 * non-null object. On a missing key it only prints the exception, keeping the earlier values, so
 * getBbh can still return null after a true result.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class VerSionEntity extends BaseEntity {

	// bbh:最新版本的编号
	// des:最新版本的介绍的文字
	private String bbh;
	private String des;

	@Override
	public boolean fromJson(JSONObject jsonObject) {
		boolean ret = jsonObject != null;
		if (ret) {
			try {
				bbh = jsonObject.getString("bbh");
				des = jsonObject.getString("des");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public String getBbh() {
		return bbh;
	}

	public String getDes() {
		return des;
	}

}
