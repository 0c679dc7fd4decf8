// Stand-in for the push SDK's class of the same name, which cannot be had here. It holds only what
// the app and the other stand-in classes use.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final int LOGIN_TYPE_ACCESS_TOKEN = 1;

	/** Broadcast with a method's result, e.g. the bind result of startWork. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** Broadcast with a message pushed to this install. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	// Extras of ACTION_RECEIVE
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "bind";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_CHANNEL_ID = "channel_id";

	// Extras of ACTION_MESSAGE
	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
