/*
 * Carries the image path of one advert, read from the "img" key. fromJson returns false only for a
 * null object; a missing key leaves the path null but still returns true.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class  AdShowEntity extends BaseEntity{
	private String imgPath;

	@Override
	public boolean fromJson(JSONObject json) {
        if (json != null) {
			try {
				this.imgPath = json.getString("img");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return true;
        }
        
		return false;
	}
	public String getImgPath() {
		return imgPath;
	}
	

}
