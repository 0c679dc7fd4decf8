package com.gc.materialdesign.utils;

import android.util.Log;

import com.lanvetra.jcbc4coach.BuildConfig;

/**
 * Debug logging that is silent in release builds.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
