/*
 * Shows one user's message thread to the coach and lets the coach reply. onCreate reads the user's
 * id and name from the launching Intent, fills the list from rows cached in the local provider for
 * that user, then asks the server for the thread. The shared handler replaces the list with the
 * server result and writes it back to the provider. A reply is posted against the lyid of the last
 * message in the list, and a successful post triggers another fetch so the list reloads. The
 * handler is the push receiver's static notifHandler until onDestroy releases it.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.LeaveMsgAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.entities.UserlyOne;
import com.gc.materialdesign.provider.DatabaseUser;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.utils.NetWorkRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LeaveMsgActivity extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageView back;
	private TextView title;

	private ArrayList<UserlyOne> list;
	private LeaveMsgAdapter adapter;
	private XListView listView;

	private EditText edt;
	private Button btn_send;

	/**
	 * Created in initData, which onCreate runs before addListener, so it exists before the send
	 * button or pull-to-refresh can use it.
	 */
	private NetWorkRequest request;
	private int jlid;
	private String stuName;
	private String userName;
	private int userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leave_msg);
		// handler is a field initializer, so it is already built when this assignment runs.
		MyPushMessageReceiver.notifHandler = handler;
		list = new ArrayList<UserlyOne>();
		Intent intent = getIntent();
		jlid = intent.getIntExtra("jlid", 0);
		userid = intent.getIntExtra("userid", 0);
		userName = intent.getStringExtra("username");

		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.release(handler);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.tile);
		title.setText(userName + "的留言");

		edt = (EditText) findViewById(R.id.edt);
		btn_send = (Button) findViewById(R.id.btn_send);

		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new LeaveMsgAdapter(this, list);
		listView.setAdapter(adapter);
	}

	private void addListener() {
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 留言的上一条信息的lyid
	 */
	private void sendMessage() {
		String content = edt.getText().toString();
		// With an empty list there is no message to reply to, so nothing is sent and the typed
		// text stays in the box.
		if (list.size() > 0) {
			String msgId = list.get(list.size() - 1).getLyid() + "";
			if (null != msgId && !msgId.equals("")) {
				request.jl_userlyadd(handler, Constants.JL_USERLYADD, msgId, content);
				// The box is cleared as soon as the request is dispatched, before the server
				// answers; the reply appears only after the JL_USERLYADD result triggers a
				// refetch.
				edt.setText("");
			}
		}
	}

	private void initData() {
		ContentResolver resolver = getContentResolver();
		// Cached rows are matched by PERSONALID against the user id from the Intent, so the last
		// saved thread shows before the network answers.
		Cursor cursor = resolver.query(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, null,
				DatabaseUser.DatabasePersonalMsg.PERSONALID + "=?", new String[] { userid + "" }, null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				UserlyOne userList = new UserlyOne();
				userList.parseCursor(cursor);
				list.add(userList);
			}
			cursor.close();
		}
		request = new NetWorkRequest();
		request.jl_userlyone(handler, Constants.JL_USERLYONE, userid + "");
	}

	@Override
	public void onRefresh() {
		request.jl_userlyone(handler, Constants.JL_USERLYONE, userid + "");
	}

	@Override
	public void onLoadMore() {

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
			switch (arg1) {
			case Constants.JL_USERLYONE: {
				try {
					// An empty response leaves the cached list untouched; only a non-empty one
					// clears it. If parsing fails partway, the list keeps the items parsed so far
					// and nothing is saved.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						list.clear();
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							UserlyOne uList = new UserlyOne();
							uList.fromJson(obj);
							list.add(uList);
						}
						saveDatas(list);
					} else {
						Toast.makeText(LeaveMsgActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LeaveMsgActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Runs on every outcome so the pull-to-refresh header always stops.
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
			}
				break;
			case Constants.JL_USERLYADD: {
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						// Any parseable response counts as success here; the thread is fetched
						// again so the new reply shows. A parse error is only logged.
						request.jl_userlyone(handler, Constants.JL_USERLYONE, userid + "");
					} else {
						Toast.makeText(LeaveMsgActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	private void saveDatas(List<UserlyOne> userList) {
		if (userList != null && this != null) {
			ContentResolver resolver = getContentResolver();
			for (UserlyOne user : userList) {
				try {
					// Each row is inserted on its own, so one failing insert is printed and the
					// rest are still written.
					resolver.insert(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, user.prepareValues());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler pushHandler = new Handler() {
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
		}
	};
}
