package com.gc.materialdesign.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Passes push events to the screen in front, which sets notifHandler: arg1 1 with the channel id
 * (obj) once bound, arg1 2 with the message text (obj), JSON such as
 * {"type":"yy","content":"3"}.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	public static Handler notifHandler;

	/** A destroyed screen lets go of its handler, unless another screen has taken its place. */
	public static void release(Handler handler) {
		if (notifHandler == handler) {
			notifHandler = null;
		}
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// A failed bind is not passed on.
		if (errorCode == 0 && notifHandler != null) {
			Message msg = notifHandler.obtainMessage();
			msg.arg1 = 1;
			msg.obj = channelId;
			notifHandler.sendMessage(msg);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		if (notifHandler != null) {
			Message msg = notifHandler.obtainMessage();
			msg.arg1 = 2;
			msg.obj = message;
			notifHandler.sendMessage(msg);
		}
	}
}
