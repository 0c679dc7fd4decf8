/*
 * Runs each server call on its own background thread and reports the reply to an Android Handler.
 * Every public method puts its arguments into a map under fixed parameter names. It then copies
 * that map into a new HttpPostThread together with an endpoint name, the handler and a request
 * code, and starts the thread. The thread posts the map through HttpUtil.post and sends the
 * handler a Message. Its obj is the response string, or null when post hits an I/O error or a
 * status other than 200; arg1 is the request code and arg2 is 0. Calls return at once and may run
 * concurrently, so replies can arrive in any order, and callers tell them apart by request code.
 */
package com.gc.materialdesign.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class NetWorkRequest {
	/**
	 * Threads whose run() is executing right now; every access locks the list itself, since
	 * several workers add and remove at once.
	 */
	private LinkedList<HttpPostThread> threadList = new LinkedList<HttpPostThread>();

	/**
	 * Posts phone, password and channelid to the endpoint login_jl. A null argument still becomes
	 * a field, sent with an empty value, because post writes nothing after = for null.
	 */
	public void login_jl(Handler handler, int requestCode, String phone, String password, String channelid) {
		// A HashMap does not keep insertion order, so the fields reach the body in hash order, not
		// in the order of the puts below.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("channelid", channelid);
		HttpPostThread th = new HttpPostThread();
		th.app = "login_jl";
		th.handler = handler;
		th.requestCode = requestCode;
		// maps starts empty, so after putAll it holds exactly these entries. All fields are set
		// before start(), which makes them visible to run() on the new thread.
		th.maps.putAll(map);
		// Returns at once; the reply reaches handler later, tagged with requestCode.
		th.start();
	}

	public void jl_oweninfo(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_oweninfo";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Sends only jlid; the four-argument overload further down posts to the same endpoint with
	 * searchkey added.
	 */
	public void get_user_jl(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "get_user_jl";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Sends all ten arguments as fields named after the parameters. post writes keys unencoded, so
	 * each key must already be URL-safe, as these plain names are.
	 */
	public void jl_add_user(Handler handler, int requestCode, String jlid, String userphoto, String realname,
			String sex, String birthday, String phone, String idcard, String nowkm, String yyxs, String syxs) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("userphoto", userphoto);
		map.put("realname", realname);
		map.put("sex", sex);
		map.put("birthday", birthday);
		map.put("phone", phone);
		map.put("idcard", idcard);
		map.put("nowkm", nowkm);
		map.put("yyxs", yyxs);
		map.put("syxs", syxs);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_add_user";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_userinfo(Handler handler, int requestCode, String userid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_userinfo";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_deluser(Handler handler, int requestCode, String userid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_deluser";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_jxinfo(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_jxinfo";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_yijian(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_yijian";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_yijian_add(Handler handler, int requestCode, String jlid, String body) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("body", body);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_yijian_add";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * phone is put twice with the same value; a HashMap keeps one entry per key, so the body
	 * carries a single phone field.
	 */
	public void jl_oweninfo_save(Handler handler, int requestCode, String jlid, String phone, String sex, String age,
			String idcard, String addr) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("phone", phone);
		map.put("sex", sex);
		map.put("phone", phone);
		map.put("age", age);
		map.put("idcard", idcard);
		map.put("addr", addr);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_oweninfo_save";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Takes no parameters: the empty map makes post send a body of 0 bytes, and the endpoint name
	 * alone selects the request.
	 */
	public void jl_aboutus(Handler handler, int requestCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_aboutus";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_userlylist(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_userlylist";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_userlyone(Handler handler, int requestCode, String userid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_userlyone";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Keyed by lyid rather than jlid; body is URL-encoded by post, so any text can be passed.
	 */
	public void jl_userlyadd(Handler handler, int requestCode, String lyid, String body) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lyid", lyid);
		map.put("body", body);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_userlyadd";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_bwllist(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_bwllist";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Sends bwlid along with jlid and body; a null bwlid is still sent, with an empty value.
	 */
	public void jl_bwladd(Handler handler, int requestCode, String jlid, String body, String bwlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("body", body);
		map.put("bwlid", bwlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_bwladd";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_bwldel(Handler handler, int requestCode, String bwlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bwlid", bwlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_bwldel";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_jxtzlist(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_jxtzlist";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_jxtzdel(Handler handler, int requestCode, String id, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_jxtzdel";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_dbyy(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_dbyy";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_shtg(Handler handler, int requestCode, String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_shtg";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Sends id with reason and msntz; jl_yyqx below takes the same reason and msntz fields but
	 * keys the record by yyid.
	 */
	public void jl_shbtg(Handler handler, int requestCode, String id, String reason, String msntz) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("reason", reason);
		map.put("msntz", msntz);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_shbtg";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * date and jlid are passed as the strings given; nothing on this side formats or checks them.
	 */
	public void jl_myrc(Handler handler, int requestCode, String date, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("date", date);
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_myrc";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}


	public void jl_yyadd(Handler handler, int requestCode, String datestr, String userid, String yyfs, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("datestr", datestr);
		map.put("userid", userid);
		map.put("yyfs", yyfs);
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_yyadd";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_yyone(Handler handler, int requestCode, String userid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_yyone";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_yyqx(Handler handler, int requestCode, String yyid, String reason, String msntz) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("yyid", yyid);
		map.put("reason", reason);
		map.put("msntz", msntz);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_yyqx";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_myrc7(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_myrc7";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_setnotyy(Handler handler, int requestCode, String jlid, String datestr) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("datestr", datestr);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_setnotyy";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * date and time go as two separate fields alongside jlid.
	 */
	public void jl_jsnotyy(Handler handler, int requestCode, String jlid, String date, String time) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("date", date);
		map.put("time", time);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_jsnotyy";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	public void jl_xiuxiget(Handler handler, int requestCode, String jlid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_xiuxiget";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * ids is sent as one field, carrying whatever the caller packs into the string.
	 */
	public void jl_xiuxidel(Handler handler, int requestCode, String ids) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ids", ids);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_xiuxidel";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}

	/**
	 * Five fields, with start, end and loop sent as the text given.
	 */
	public void jl_xiuxiadd(Handler handler, int requestCode, String jlid, String xingqi, String start, String end,
			String loop) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("xingqi", xingqi);
		map.put("start", start);
		map.put("end", end);
		map.put("loop", loop);
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_xiuxiadd";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}


	/**
	 * Like jl_aboutus, this sends an empty body; jl_query_version_int below differs only in the
	 * endpoint name.
	 */
	public void jl_query_version(Handler handler, int requestCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_query_version";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}
	public void jl_query_version_int(Handler handler, int requestCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpPostThread th = new HttpPostThread();
		th.app = "jl_query_version_int";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}
	/**
	 * Overload of get_user_jl that posts to the same endpoint with an extra searchkey field; the
	 * caller chooses one by argument count.
	 */
	public void get_user_jl(Handler handler, int requestCode, String jlid, String searchkey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jlid", jlid);
		map.put("searchkey", searchkey);
		HttpPostThread th = new HttpPostThread();
		th.app = "get_user_jl";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}
	/**
	 * Sends labelsid as its only field.
	 */
	public void get_ad(Handler handler, int requestCode, String labelsid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("labelsid", labelsid);
		HttpPostThread th = new HttpPostThread();
		th.app = "get_ad";
		th.handler = handler;
		th.requestCode = requestCode;
		th.maps.putAll(map);
		th.start();
	}
	/**
	 * Carries one request: the outer methods write its fields before start(), and run() only reads
	 * them afterwards. As an inner class it reaches the outer instance's threadList.
	 */
	public class HttpPostThread extends Thread {
		/**
		 * When null, the response is still fetched but then dropped.
		 */
		private Handler handler = null;
		/**
		 * Copied into arg1 of the reply so the handler can tell which call it answers.
		 */
		private int requestCode = 0;
		private HashMap<String, String> maps = new HashMap<String, String>();
		/**
		 * Endpoint name passed to HttpUtil.post, which joins it into the request URL.
		 */
		private String app = "";
		@Override
		public void run() {
			// The thread is in threadList only while run() executes. It adds and removes itself
			// here on the worker thread, holding the list's lock, as other workers run at once.
			synchronized (threadList) {
				threadList.add(this);
			}
			String ret = null;
			// An empty app skips the request entirely, so the handler still gets a message with
			// obj null, the same as a failed request.
			if (!TextUtils.isEmpty(app)) {
				ret = HttpUtil.post(app, maps);
			}
			// sendMessage queues the reply for the handler's own thread, so the caller sees it
			// there, not on this worker. obj is null for a failed or non-200 request, so the
			// handler must check it before use.
			if (handler != null) {
				Message msg = new Message();
				msg.obj = ret;
				msg.arg1 = requestCode;
				msg.arg2 = 0;
				handler.sendMessage(msg);
			}
			// Removed only after the reply is queued, so a thread stays listed until its message
			// has been handed off.
			synchronized (threadList) {
				threadList.remove(this);
			}
		}
	}
}
