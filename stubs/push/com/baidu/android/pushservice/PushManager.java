// Stand-in for the push SDK's class of the same name, which cannot be had here. startWork binds at
// once on this device: no push server is contacted.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "push_stand_in";
	private static final String KEY_CHANNEL_ID = "channel_id";

	/**
	 * Binds this install and sends the app's receiver the result as an ACTION_RECEIVE broadcast
	 * (method "bind"). The channel id is made on the first bind and kept, so every bind of an
	 * install gives the same id. A null or empty key or token gives error code 1 and no channel id.
	 */
	public static void startWork(Context context, int loginType, String apiKeyOrToken) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		if (apiKeyOrToken == null || apiKeyOrToken.length() == 0) {
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 1);
		} else {
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, getChannelId(context));
		}
		context.sendBroadcast(intent);
	}

	private static String getChannelId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String channelId = sp.getString(KEY_CHANNEL_ID, null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_CHANNEL_ID, channelId).commit();
		}
		return channelId;
	}
}
