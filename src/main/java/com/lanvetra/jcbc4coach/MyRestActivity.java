/*
 * Shows a list of rest periods with pull-to-refresh, adds one through a dialog, and deletes one
 * after a confirmation. The id stored under "jlid" is read once in onCreate and sent with every
 * request. Each NetWorkRequest call is given the shared handler, which switches on msg.arg1
 * against the same request code and reads a JSON string from msg.obj. A load reply replaces the
 * list behind the adapter, while add and delete replies show the server's info text and then
 * reload. The add dialog's pickers fill the week, startTime, endTime and loopFlag fields, which
 * its confirm button sends.
 */
package com.lanvetra.jcbc4coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.MyRestAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.RestTime;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRestActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView title;
	private RelativeLayout rl_add;
	/**
	 * Weekday as a digit string from "0" to "6", stored by selectWeek from the picked label and
	 * sent with an add.
	 */
	private String week;
	private String startTime;
	private ImageView back;
	private XListView listView;
	private MyRestAdapter adapter;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged; each
	 * load reply clears and refills it.
	 */
	private ArrayList<RestTime> list;
	private String endTime;
	private TextView tv_week;
	private TextView tv_end;
	private TextView tv_start;
	private CheckBox box_week;
	private CheckBox box_once;
	private NetWorkRequest request;
	/**
	 * Read before initData runs, because initData sends it with the first load; the cast requires
	 * the stored value to be an Integer.
	 */
	private int jlid;
	/**
	 * Repeat mode sent with an add: 0 while only the once box is checked, otherwise 1.
	 */
	private int loopFlag = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rest);
		list = new ArrayList<RestTime>();
		jlid = (Integer) SharedPreferencesUtils
				.getParam(MyRestActivity.this, "jlid", 0);
		initView();
		initData();
		addListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("我的休息");
		back = (ImageView) findViewById(R.id.title_back);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setCacheColorHint(0);
		adapter = new MyRestAdapter(MyRestActivity.this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Only pull-to-refresh is used; load-more is disabled and onLoadMore is empty.
		listView.setPullLoadEnable(false);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add_time);

	}

	private void initData() {
		request = new NetWorkRequest();
		// First load; its reply reaches the handler under JL_XIUXIGET.
		request.jl_xiuxiget(handler, Constants.JL_XIUXIGET, jlid + "");

	}

	// Request codes: 119 = load rest times, 121 = delete, 122 = add
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so it can touch the views and the list
		// directly.
		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.JL_XIUXIGET:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONArray arr = new JSONArray((String) msg.obj);
						// The list is cleared only after the reply parses as an array, so an empty
						// or unparsable reply keeps the old rows.
						list.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							RestTime item = new RestTime();
							item.fromJson(json);
							list.add(item);
						}
					} else {
						Toast.makeText(MyRestActivity.this, "网络存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					Toast.makeText(MyRestActivity.this, "网络存在问题",
							Toast.LENGTH_SHORT).show();
				}
				// Reached after success and failure alike, so the refresh header always closes
				// once a load reply arrives.
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.notifyDataSetChanged();
				break;
			case Constants.JL_XIUXIDEL:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(MyRestActivity.this, shbtg.getInfo(),
								Toast.LENGTH_SHORT).show();
						// Any reply that parses starts a reload whatever its info text says, so
						// the list shows the server's current state.
						request.jl_xiuxiget(handler, Constants.JL_XIUXIGET,
								jlid + "");
					} else {
						Toast.makeText(MyRestActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;
			case Constants.JL_XIUXIADD:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(MyRestActivity.this, shbtg.getInfo(),
								Toast.LENGTH_SHORT).show();
						request.jl_xiuxiget(handler, Constants.JL_XIUXIGET,
								jlid + "");
					} else {
						Toast.makeText(MyRestActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void addListener() {
		back.setOnClickListener(this);
		rl_add.setOnClickListener(this);
	}

	/**
	 * Also receives clicks from the add dialog's three fields, which addRestTime registers with
	 * this activity; those ids arrive only while that dialog is open.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_add_time:
			addRestTime();
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.edt_week:
			selectWeek();
			break;
		case R.id.editText2:
			selectTime();
			break;
		case R.id.edt_end_time:
			selectEndTime();
			break;
		}

	}

	private void selectEndTime() {
		// Hours 7 to 22 as whole-hour strings; the picked entry goes both to the dialog field and
		// to endTime.
		final String[] sbj = { "7", "8", "9", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sbj, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_end.setText(sbj[which]);
				endTime = sbj[which];
			}
		});
		builder.show();
	}

	private void selectWeek() {
		// Labels run Monday to Sunday in index order; picking index 6 shows 日 and stores "0".
		final String[] sbj = { "一", "二", "三", "四", "五", "六", "日" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(sbj, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_week.setText(sbj[which]);
				week = sbj[which];
				// Map the weekday label to its number, Sunday being 0
				if (week.equals("一")) {
					week ="1"; 
				} else if (week.equals("二")) {
					week ="2";
				} else if (week.equals("三")) {
					week ="3"; 
				} else if (week.equals("四")) {
					week ="4";
				} else if (week.equals("五")) {
					week ="5";
				} else if (week.equals("六")) {
					week ="6";
				} else if (week.equals("日")) {
					week ="0";
				}
			}
		});
		builder.show();

	}

	private void selectTime() {
		final String[] sbj = { "7", "8", "9", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sbj, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_start.setText(sbj[which]);
				startTime = sbj[which];
			}
		});
		builder.show();

	}

	/**
	 * Each call inflates a new dialog and rebinds tv_week, tv_start, tv_end and both boxes to it,
	 * so the pickers opened from it write into that dialog's views.
	 */
	private void addRestTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.add_rest_dialog, null);
		tv_week = (TextView) view.findViewById(R.id.edt_week);
		tv_start = (TextView) view.findViewById(R.id.editText2);
		tv_end = (TextView) view.findViewById(R.id.edt_end_time);
		box_week = (CheckBox) view.findViewById(R.id.box_week);
		box_once = (CheckBox) view.findViewById(R.id.box_once);
		tv_week.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		// This runs before the listener is attached, so loopFlag is set to match it here.
		box_week.setChecked(true);
		loopFlag = 1;

		// Checking weekly while once is checked sets 1 and unchecks once; that nested call enters
		// the once listener's second branch, which keeps loopFlag at 1.
		box_week.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (isChecked && box_once.isChecked()) {
					loopFlag = 1;
					box_once.setChecked(false);
					box_once.setBackgroundResource(R.drawable.ico_notify_unselected);
					box_week.setBackgroundResource(R.drawable.ico_notify_selected);
				} else if (!isChecked && box_once.isChecked()) {

					loopFlag = 0;
					box_once.setBackgroundResource(R.drawable.ico_notify_selected);
					box_week.setBackgroundResource(R.drawable.ico_notify_unselected);
				} else if (isChecked) {
					box_week.setBackgroundResource(R.drawable.ico_notify_selected);
					loopFlag = 1;
				} else {

					box_week.setBackgroundResource(R.drawable.ico_notify_unselected);
					loopFlag = 1;
				}

			}
		});
		// Checking once while weekly is checked sets 0, then box_week.setChecked(false) enters the
		// weekly listener's second branch, which keeps 0 and swaps both backgrounds. With both
		// boxes unchecked the flag is 1.
		box_once.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (isChecked && box_week.isChecked()) {
					loopFlag = 0;
					box_week.setChecked(false);
					box_week.setBackgroundResource(R.drawable.ico_notify_unselected);
				} else if (!isChecked && box_week.isChecked()) {

					loopFlag = 1;
				} else if (isChecked) {
					box_once.setBackgroundResource(R.drawable.ico_notify_selected);
					loopFlag = 0;
				} else {
					box_once.setBackgroundResource(R.drawable.ico_notify_unselected);
					loopFlag = 1;
				}

			}
		});
		builder.setView(view);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only the three texts are checked; each text is set in the same picker
						// click as its field, so a filled text means that field was picked.
						if (!tv_week.getText().toString().equals("")
								&& !tv_start.getText().toString().equals("")
								&& !tv_end.getText().toString().equals("")) {
							request.jl_xiuxiadd(handler,
									Constants.JL_XIUXIADD, jlid + "", week
											+ "", startTime, endTime, loopFlag
											+ "");
						} else {
							Toast.makeText(MyRestActivity.this, "信息不完整",
									Toast.LENGTH_SHORT).show();
						}
						// Closes the dialog on both paths, so an incomplete entry must be
						// re-entered from a new dialog.
						dialog.cancel();
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();

	}

	/**
	 * Same load as initData; the handler closes the refresh header when the reply arrives.
	 */
	public void onRefresh() {
		request.jl_xiuxiget(handler, Constants.JL_XIUXIGET, jlid + "");
	}

	public void onLoadMore() {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's header occupies position 0
		final int pos = position - 1;
		// The entry is looked up at the tap, so a reload before the confirmation cannot change it.
		final RestTime rest = list.get(pos);
		CustomDialog dl = new CustomDialog();
		dl.createDialog(this, new Runnable() {

			public void run() {
				// Sends the captured entry's id; the delete reply triggers a reload in the
				// handler.
				request.jl_xiuxidel(handler, Constants.JL_XIUXIDEL, rest.getId()+"");
			}
		}, null);
		dl.setMsg("确定要删除该休息时间吗？");
		dl.showDialog();

	}
}
