/*
 * Shows the coach's school notifications in a pull-to-refresh list and lets the user select and
 * delete them. Requests go out through NetWorkRequest along with the shared handler, and each
 * reply reaches that handler keyed by arg1, which equals the constant passed with the request. The
 * list and the selection list are shared with the adapter, so every change to them is followed by
 * notifyDataSetChanged. The title's right button switches an edit mode that shows the select-all
 * and delete bar. Leaving edit mode, finishing a delete and pulling to refresh each reload the
 * whole list from the server.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.SchoolNotificationAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.entities.SchoolNotificationList;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CustomDialog;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SchoolNotificationActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView title;
	private ImageView back;
	private TextView right;
	private XListView listView;
	private SchoolNotificationAdapter adapter;
	/**
	 * Backing data for the adapter; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private LinkedList<SchoolNotificationList> list;

	private LinearLayout linear_all, linear_delete, bottom;
	private TextView mTvSelectAll;
	/**
	 * Notifications currently checked. selectAll copies every list entry in, while disSelectAll
	 * and each successful reload empty it.
	 */
	private ArrayList<SchoolNotificationList> selectId;
	/**
	 * Coach id read from preferences, 0 if none is stored, and sent with every list and delete
	 * request.
	 */
	private int jlid;
	NetWorkRequest request;

	boolean mIsSelectAll = false;
	boolean mHasExpand = false;
	/**
	 * True while edit mode is on: the bottom bar is visible and the right button is shown as text
	 * instead of the delete icon.
	 */
	private boolean mIsHide = false;
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reminder);
		jlid = (Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		Intent intent = new Intent(this, HomeActivity.class);
		// Opening this screen resets the stored unread count to 0, and the RESULT_OK result is
		// returned to whoever started it.
		SharedPreferencesUtils.setParam(SchoolNotificationActivity.this,
				"notifCount", 0);
		setResult(RESULT_OK, intent);
		list = new LinkedList<SchoolNotificationList>();
		selectId = new ArrayList<SchoolNotificationList>();
		initView();
		initData();
		addListener();
	}

	private void initView() {

		findViewById(R.id.rl)
				.setBackgroundColor(Color.rgb(0xef, 0xef, 0xef));
		title = (TextView) findViewById(R.id.tile);
		title.setText("驾校通知");
		back = (ImageView) findViewById(R.id.title_back);

		right = (TextView) findViewById(R.id.title_right);

		// The delete icon is forced to 45 by 45 pixels; onClick restores this same size when edit
		// mode ends.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
		params.height = 45;
		params.width = 45;
		right.setLayoutParams(params);
		right.setBackgroundResource(R.drawable.ico_school_delete);
		right.setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.list_view);

		listView.setDivider(new ColorDrawable(Color.rgb(0xef, 0xef, 0xef)));
		listView.setDividerHeight(10);

		adapter = new SchoolNotificationAdapter(this, handler, list, selectId);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		// Only pull-to-refresh is used, so onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		linear_all = (LinearLayout) findViewById(R.id.linear_all);
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		mTvSelectAll = (TextView) findViewById(R.id.tv_select);

	}

	private void initData() {
		request = new NetWorkRequest();
		request.jl_jxtzlist(handler, Constants.JL_JXTZLB, String.valueOf(jlid));
	}

	private void addListener() {
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		linear_all.setOnClickListener(this);
		linear_delete.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message whose what is 1 or 0 only syncs the select-all flag and label; its arg1 is
			// still checked by the switch below.
			if (1 == msg.what) {
				mIsSelectAll = true;
				mTvSelectAll.setText("取消全选");
			}

			if (0 == msg.what) {
				mIsSelectAll = false;
				mTvSelectAll.setText("全选");
			}
			switch (msg.arg1) {

			// 获取驾校通知
			case Constants.JL_JXTZLB:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						// Both lists are cleared only when the reply is non-empty, so a failed
						// fetch keeps the old rows on screen. Selections are dropped because the
						// old entries are being replaced.
						list.clear();
						selectId.clear();
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							SchoolNotificationList item = new SchoolNotificationList();
							item.fromJson(obj);
							// addFirst reverses the server order: a reply [a, b, c] yields rows c,
							// b, a.
							list.addFirst(item);
						}
					} else {
						Toast.makeText(SchoolNotificationActivity.this,
								"网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SchoolNotificationActivity.this,
							"网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Runs after success and failure alike, so the refresh header always stops
				// spinning.
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			// 删除驾校通知
			case Constants.JL_JXTZDEL:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(SchoolNotificationActivity.this,
								shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						// After a delete the list is fetched again rather than edited locally.
						request.jl_jxtzlist(handler, Constants.JL_JXTZLB, String.valueOf(jlid));
					} else {
						Toast.makeText(SchoolNotificationActivity.this,
								"网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed delete reply is only logged, with no toast and no reload.
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
		// the list view has a header row, so item positions are shifted by one
		int position = clickedPosition - 1;
		listView.setPullLoadEnable(false);
		// One flag serves the whole list, so clicks alternate between setIsExpand(true, ...) and
		// setIsExpand(false, ...) whichever row is tapped.
		if (!mHasExpand) {
			adapter.setIsExpand(true, position);
			mHasExpand = true;
		} else {
			adapter.setIsExpand(false, position);
			mHasExpand = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();

			break;
		case R.id.linear_all:
			// 全选
			if (!mIsSelectAll) {
				selectAll();
				mTvSelectAll.setText("取消全选");
				mIsSelectAll = true;
			} else {
				disSelectAll();
				mTvSelectAll.setText("全选");
				mIsSelectAll = false;
			}
			break;
		case R.id.linear_delete:
			// Opens the confirmation dialog only when something is checked; otherwise the user is
			// told to select first.
			if (selectId != null && selectId.size() > 0) {
				delete();
			} else {
				Toast.makeText(this, "请您先选择要删除的驾校通知", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.title_right:
			// Entering edit mode turns the icon into a wrap-content text button and shows the
			// bottom bar. Leaving it restores the 45 by 45 icon, hides the bar and reloads, and
			// the reload also clears any selection.
			if (!mIsHide) {
				right.setText("取消");
				right.setBackgroundResource(0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) right.getLayoutParams();
				lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				right.setLayoutParams(lp);
				mIsHide = true;
				bottom.setVisibility(View.VISIBLE);
			} else {
				right.setText("");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) right.getLayoutParams();
				lp.height = 45;
				lp.width = 45;
				right.setLayoutParams(lp);
				right.setBackgroundResource(R.drawable.ico_school_delete);
				mIsHide = false;
				bottom.setVisibility(View.GONE);
				request.jl_jxtzlist(handler, Constants.JL_JXTZLB, String.valueOf(jlid));
			}
			// Tells the adapter which mode to draw rows for.
			adapter.setData(mIsHide);
			break;
		}
	}

	private void disSelectAll() {
		int listSize = list.size();

		selectId.clear();
		for (int i = 0; i < listSize; i++) {
			list.get(i).setIsChecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	private void delete() {
		CustomDialog dl = new CustomDialog();
		dl.createDialog(SchoolNotificationActivity.this, new Runnable() {

			@Override
			public void run() {
				if (selectId != null && selectId.size() > 0) {
					StringBuilder str = new StringBuilder();
					for (int i = 0; i < selectId.size(); i++) {
						str.append(selectId.get(i).getId()).append(",");
					}
					// Drops the trailing comma. The size check above guarantees at least one id,
					// so ids 5 and 9 give "5,9".
					str.deleteCharAt(str.length() - 1);

					request.jl_jxtzdel(handler, Constants.JL_JXTZDEL, str.toString(), jlid + "");
					// The selection is cleared as soon as the request is sent, before any reply
					// arrives.
					selectId.clear();
				} else {
					Toast.makeText(SchoolNotificationActivity.this, "请您先选择要删除的驾校通知",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				// The other dialog callback only reloads the list.
				request.jl_jxtzlist(handler, Constants.JL_JXTZLB, String.valueOf(jlid));
			}
		});
		dl.setMsg("您确定要删除驾校通知吗？");
		dl.showDialog();
	}

	private void selectAll() {
		int listSize = list.size();

		selectId.clear();
		for (int i = 0; i < listSize; i++) {
			list.get(i).setIsChecked(true);
		}
		// After this, selectId holds exactly the entries of list, in the same order.
		selectId.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		request.jl_jxtzlist(handler, Constants.JL_JXTZLB, String.valueOf(jlid));
	}

	@Override
	public void onLoadMore() {

	}

}
