package com.gc.materialdesign.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * The value of a meta-data entry of the application in the manifest, e.g. "api_key"; null when
	 * the entry or the meta-data is missing.
	 */
	public static String getMetaValue(Context context, String name) {
		if (context == null || name == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				// getString gives null when the value is not a string.
				return metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
