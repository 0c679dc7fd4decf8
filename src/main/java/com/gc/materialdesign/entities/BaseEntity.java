/*
 * Base for parsed entities: both fromJson forms return false and parseCursor does nothing unless a
 * subclass overrides them.
 */
package com.gc.materialdesign.entities;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseEntity {

	public boolean fromJson(JSONObject json) {
		return false;
	}
	public boolean fromJson(JSONArray jsonarry) {
		return false;
	}
	public void parseCursor(Cursor cursor) {

	}
}
