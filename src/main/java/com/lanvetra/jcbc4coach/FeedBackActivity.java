/*
 * Feedback conversation screen: it loads the coach's feedback messages, sends new ones, and
 * reloads on pull-to-refresh and on push notices. Server replies arrive on `handler`, keyed on
 * msg.arg1. Pushes arrive on pushHandler, which is registered with MyPushMessageReceiver in
 * onCreate and released in onDestroy. The list is shared with the adapter; each reload clears and
 * refills it, then notifies the adapter and scrolls to the last row.
 */
package com.lanvetra.jcbc4coach;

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
import com.gc.materialdesign.adapter.FeedBackAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.FeedBack;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.utils.ToolDate;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ImageView back;
	private TextView title;
	private Button btn_send;
	private EditText edt;
	private NetWorkRequest request;
	private int jlid;
	/**
	 * Backing data for the adapter. Server items are stored in reverse of their reply order, and
	 * messages sent here are appended at the end.
	 */
	private LinkedList<FeedBack> list;
	private XListView listView;
	private FeedBackAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		MyPushMessageReceiver.notifHandler = pushHandler;
		list = new LinkedList<FeedBack>();
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.release(pushHandler);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("意见反馈");
		back = (ImageView) findViewById(R.id.title_back);

		edt = (EditText) findViewById(R.id.edt);
		btn_send = (Button) findViewById(R.id.btn_send);
		listView = (XListView) findViewById(R.id.list_view);

		// Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new FeedBackAdapter(FeedBackActivity.this, list);
		listView.setAdapter(adapter);
		// The list is still empty here, so this scroll has no rows to reach.
		listView.smoothScrollToPosition(listView.getCount() - 1);// 整个listView移到该子项位置.用来显示最新一条消息的。

	}

	private void addListener() {
		back.setOnClickListener(FeedBackActivity.this);
		btn_send.setOnClickListener(FeedBackActivity.this);
	}

	private void initData() {
		request = new NetWorkRequest();
		jlid = (Integer) SharedPreferencesUtils.getParam(
				FeedBackActivity.this, "jlid", 0);// 教练ID
		request.jl_yijian(handler, Constants.JL_YIJIAN, jlid + "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back: // 返回导航上的返回按钮被点击的处理事件
			finish();
			break;
		case R.id.btn_send: // 发送信息
			sendMessage();
			break;
		default:
			break;
		}
	}

	private void sendMessage() {
		String content = edt.getText().toString();
		// TextUtils.isEmpty checks length only, so text of just spaces is still sent.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The message is shown at once without waiting for the server. The 128 reply reloads the
		// list (127), which then replaces the local entry.
		request.jl_yijian_add(handler, Constants.JL_YIJIAN_ADD, jlid + "", content);
		edt.setText("");
		FeedBack fb = new FeedBack();
		fb.setQ(content);
		// The shown time is the device's clock, not the server's.
		fb.setQ_time(ToolDate.getCurrentTime(System.currentTimeMillis()));
		list.addLast(fb);
		adapter.notifyDataSetChanged();
		listView.smoothScrollToPosition(listView.getCount() - 1);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int code = msg.arg1;
			switch (code) {
			case Constants.JL_YIJIAN_ADD:
				// Any non-empty reply counts as success; its content is not read.
				if (!TextUtils.isEmpty((String) msg.obj)) {
					// 刷新消息列表
					request.jl_yijian(handler, Constants.JL_YIJIAN, jlid + "");
				} else {
					Toast.makeText(FeedBackActivity.this, "网络连接存在问题",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Constants.JL_YIJIAN:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						// The list is cleared before parsing. If item 3 of 5 is malformed, the
						// exception leaves items 1 and 2 in the list. For a reply [A, B, C],
						// addFirst gives C, B, A, so A shows last.
						list.clear();
						final JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							FeedBack fb = new FeedBack();
							fb.fromJson(obj);
							list.addFirst(fb);
						}
					} else {
						Toast.makeText(FeedBackActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FeedBackActivity.this, "网络连接存在问题",
							Toast.LENGTH_SHORT).show();
				}
				// These run on failure as well as on success.
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(listView.getCount() - 1);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Reloads the whole list; the reply goes through the same JL_YIJIAN branch as the first
		// load.
		request.jl_yijian(handler, Constants.JL_YIJIAN, jlid + "");
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 推送Handler
	 */
	private Handler pushHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2: // 反馈消息
				if (!TextUtils.isEmpty((String) msg.obj)) {
					try {
						JSONObject js = new JSONObject((String) msg.obj);
						js.getString("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any non-empty push triggers a full reload, whether or not it parses as JSON.
					request.jl_yijian(handler, Constants.JL_YIJIAN, jlid + "");
				}
				break;
			default:
				break;
			}
		};
	};
}
