// Stand-in for the push SDK's class of the same name, which cannot be had here. It turns the
// stand-in's broadcasts into the callbacks below.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushConstants.ACTION_RECEIVE.equals(action)) {
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
				// The stand-in has no app, user or request ids: those arguments are null.
				onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0), null, null,
						intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), null);
			}
		} else if (PushConstants.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}

	/** errorCode 0 means bound, and channelId is then this install's channel id. */
	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
