/*
 * A period with an id, weekday text and int start, end and loop values parsed from JSON. fromJson
 * returns true for any non-null object. Because the keys are read in order, a missing "end" leaves
 * end and loop at 0 while id, xingqi and start are set.
 */
package com.gc.materialdesign.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class RestTime extends BaseEntity {
	
	private int id;
	private String xingqi;
	private int start;
	private int end;
	private int loop;
	

	@Override
	public boolean fromJson(JSONObject json) {
        if (json != null) {
			
				try {
					this.id=json.getInt("id");
					this.xingqi=json.getString("xingqi");
					this.start=json.getInt("start");
					this.end=json.getInt("end");
					this.loop=json.getInt("loop");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            
            return true;
        }
        
		return false;
	}

	public int getId() {
		return id;
	}

	public String getXingqi() {
		return xingqi;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getLoop() {
		return loop;
	}
}
