/*
 * Shows the students of the coach whose id arrives as the "jlid" extra, lets the user narrow the
 * list by typing, and hands the picked student back to the calling activity. onCreate creates the
 * list, then initView binds the adapter to it, initData sends the first request, and beginSearch
 * attaches the text watcher. The first load, pull refresh, load more and each text change all call
 * get_user_jl with Constants.GET_USER_JL and this activity's handler. The handler matches msg.arg1
 * against that code, refills the shared list from the JSON array in msg.obj, and redraws. Tapping
 * a row finishes with RESULT_OK and the student's userid, avatar, sbj and name.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.UserListAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.UserList;
import com.gc.materialdesign.utils.MyLog;
import com.gc.materialdesign.utils.NetWorkRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员列表
 * 
 */
public class UserListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * The same ArrayList instance is given to the adapter in initView, so the handler edits it in
	 * place and notifyDataSetChanged redraws it; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<UserList> list;
	private UserListAdapter adapter;
	private TextView title;
	private ImageView title_back, title_more;
	private EditText edtSearch;
	private XListView listView;
	private NetWorkRequest request;
	/**
	 * The coach id from the launching Intent, 0 when the extra is absent; it is sent as a string
	 * through "" + jlid.
	 */
	private int jlid;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.GET_USER_JL:
				try {
					// TextUtils.isEmpty is true for null or "", which only shows the toast and
					// keeps the current rows; otherwise the list is cleared first, so each reply
					// replaces the rows instead of appending, and a JSONException part way through
					// leaves just the items parsed before it.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						list.clear();
						MyLog.d("Activity", (String) msg.obj);
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							UserList uList = new UserList();
							uList.fromJson(obj);
							list.add(uList);
						}
					} else {
						Toast.makeText(UserListActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserListActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Code 108 answers the first load, refresh, load more and search alike, so both
				// pull states are ended here, whatever the reply.
				listView.stopLoadMore();
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_list);
		// Must run before initView, because the adapter is built on this list.
		list = new ArrayList<UserList>();
		jlid = getIntent().getIntExtra("jlid", 0);
		initView();
		initData();
		beginSearch();
	}

	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tile);
		title.setText("学员列表");

		listView = (XListView) findViewById(R.id.list_view);
		listView.setCacheColorHint(0);
		adapter = new UserListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		edtSearch = (EditText) findViewById(R.id.edt_search);
	}

	private void initData() {
		request = new NetWorkRequest();
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void beginSearch() {
		edtSearch.setFocusable(true);
		edtSearch.setFocusableInTouchMode(true);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any typed text is sent as an extra filter argument; emptying the field falls
				// back to the unfiltered call, so the full list comes back.
				if (s.length() != 0) {
					request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid, s.toString());
				} else {
					request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh and load more send the same full request, so the reply replaces the rows rather
		// than adding a page.
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);

	}

	@Override
	public void onLoadMore() {
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the list position by one before indexing, so position 1 reads list index 0.
		int pos = position - 1;
		Intent intent = new Intent(this, AddAppointActivity.class);
		intent.putExtra("userid", list.get(pos).getUserid());
		intent.putExtra("avatar", list.get(pos).getPhoto());
		intent.putExtra("sbj", list.get(pos).getDkkm());
		intent.putExtra("name", list.get(pos).getRealname());
		// The extras reach the activity that started this one for a result; finish closes the
		// picker straight after.
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
