/*
 * Lists one student's appointments and lets the coach cancel chosen ones. initView reads userid,
 * name and subject from the Intent and calls jl_yyone; its JSON-array reply is parsed on handler
 * into details, then filtered and reordered into detailList, the list the adapter was built with.
 * A YYID1 message carrying a LinkedList replaces the selection in yyid1, and the adapter is given
 * handler so it can send such messages. Cancelling sends the selected ids to jl_yyqx, and that
 * reply starts a fresh jl_yyone, as do pull-to-refresh and an OK result from AppointCheckActivity.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.UserAppointMentAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AppointmentDetail;
import com.gc.materialdesign.entities.AppointmentList;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.views.CircleImageView;
import com.gc.materialdesign.views.OkCancelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAppointMentActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView back;
	private TextView title;
	private XListView lv;
	private UserAppointMentAdapter adapter;
	private CircleImageView avatar;
	private TextView name, tvSubject;
	private int userid;
	private String subject;
	private LinearLayout info, cancle;
	private NetWorkRequest request;
	/**
	 * Raw rows gathered from every AppointmentList in the last reply.
	 */
	private ArrayList<AppointmentDetail> details;
	/**
	 * Rows shown by the adapter, in display order.
	 */
	private ArrayList<AppointmentDetail> detailList;
	/**
	 * Scratch list that holds the type 1 rows until they are appended after the rest.
	 */
	private ArrayList<AppointmentDetail> detail;
	/**
	 * Rows currently chosen for cancelling, replaced by each YYID1 message.
	 */
	private LinkedList<AppointmentDetail> yyid1;
	/**
	 * Set by the reason spinner; it stays null until a selection event fires.
	 */
	private String mreason;
	private String phone;
	private String avatarUri;
	private String username;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.JL_YYONE:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						// All four lists are cleared before parsing so that a reload does not
						// duplicate rows. Clearing yyid1 drops the selection because the rows it
						// pointed to are rebuilt.
						details.clear();
						detail.clear();
						detailList.clear();
						yyid1.clear();
						adapter.setData(true);
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							AppointmentList item = new AppointmentList();
							item.fromJson(obj);
							// Phone and photo are overwritten for each array element, so the last
							// one wins; with three items, the third item's photo is shown.
							phone = item.getPhone();
							avatarUri = item.getUserphoto();
							details.addAll(item.getList());
						}
						// type 1 entries go after the others, type 0 entries are skipped
						for (int i = 0; i < details.size(); i++) {
							int type = details.get(i).getType();
							if (type == 1) {
								detail.add(details.get(i));
							} else if (type == 0) {
								continue;
							} else {
								detailList.add(details.get(i));
							}
						}

						updateView();
						// The type 1 rows are appended only after the sort loop, which keeps them
						// at the end. The adapter holds detailList itself (see initView), so
						// notifyDataSetChanged below is enough to redraw.
						detailList.addAll(detail);

					} else {
						Toast.makeText(UserAppointMentActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserAppointMentActivity.this, "网络连接存在问题",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after success, an empty body and a parse error alike, so pull-to-refresh
				// always stops spinning.
				lv.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			case Constants.JL_YYQX:
				try {
					// Any non-empty reply shows the server's info text and reloads the list,
					// whatever that text says. Parse errors are only printed.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(UserAppointMentActivity.this,
								shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						request.jl_yyone(handler,
								Constants.JL_YYONE,
								userid + "");
					} else {
						Toast.makeText(UserAppointMentActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Constants.YYID1:
				yyid1.clear();
				// msg.obj must be a LinkedList of AppointmentDetail. It is copied into the
				// existing yyid1, so references that CancleAppoint holds stay valid.
				yyid1.addAll((LinkedList<AppointmentDetail>) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_appointment);
		// The lists are created before initView because the adapter receives detailList and the
		// handler touches all four.
		detailList = new ArrayList<AppointmentDetail>();
		details = new ArrayList<AppointmentDetail>();
		detail = new ArrayList<AppointmentDetail>();
		yyid1 = new LinkedList<AppointmentDetail>();
		initView();
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.tile);
		back.setOnClickListener(this);

		Intent it = getIntent();
		userid = it.getIntExtra("userid", 0);
		subject = it.getStringExtra("subject");
		request = new NetWorkRequest();
		request.jl_yyone(handler,
				Constants.JL_YYONE,
				userid + "");
		ImageView view = (ImageView) findViewById(R.id.img_head);
		TextView name = (TextView) findViewById(R.id.tv_name);
		username = it.getStringExtra("username");
		name.setText(username);
		TextView view1 = (TextView) findViewById(R.id.tv_subject);
		title.setText(username + "的预约");
		avatar = (CircleImageView) findViewById(R.id.img_avatar);
		avatar.setBorderColor(Color.WHITE);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tvSubject.setText(subject + "");
		lv = (XListView) findViewById(R.id.list_view);
		lv.setCacheColorHint(0);
		adapter = new UserAppointMentAdapter(this, detailList, handler);
		lv.setAdapter(adapter);
		// Loading more is turned off, which matches the empty onLoadMore.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);
		info = (LinearLayout) findViewById(R.id.linear_info);
		cancle = (LinearLayout) findViewById(R.id.linear_cancle);
		info.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	protected void updateView() {
		ImageLoader.getInstance().displayImage(avatarUri, avatar);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.linear_info:
			Toast.makeText(this, "此功能正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.linear_cancle:
			// The cancel dialog opens only when at least one row is selected.
			if (yyid1 != null && yyid1.size() > 0) {
				CancleAppoint();
			} else {
				Toast.makeText(this, "请先选择要取消的时间", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Builds the cancel dialog with a reason spinner and a notify checkbox. The Runnable passed as
	 * the third argument reloads the list and closes the dialog.
	 */
	private void CancleAppoint() {
		final String[] reason = new String[] { "临时调动", "请假", "休息", "其他" };
		final OkCancelDialog dl =new OkCancelDialog();
		dl.createDialog(this, null, new Runnable() {
			public void run() {
				request.jl_yyone(handler, Constants.JL_YYONE,
						userid + "");
				dl.dismissDialog();
			}
		});
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reason);
		arrayadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dl.spinner.setSelection(0);
		dl.spinner.setAdapter(arrayadapter);
		dl.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) view).setText(reason[position]);
				mreason = reason[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		dl.btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = dl.checked.isChecked();
				// The flag is sent as "1" when the checkbox is ticked and as "0" otherwise.
				int notify = 0;
				if (checked) {
					notify = 1;
				}
				if (yyid1 != null && yyid1.size() > 0) {

					StringBuilder sb = new StringBuilder();
					// Joins the ids with commas and then drops the trailing one, so yyids 12 and
					// 15 become "12,15". The size check keeps the StringBuilder from being empty
					// before deleteCharAt runs.
					for (int i = 0; i < yyid1.size(); i++) {
						sb.append(yyid1.get(i).getYyid()).append(",");
					}		
					sb.deleteCharAt(sb.length() - 1);
					request.jl_yyqx(handler, Constants.JL_YYQX, sb.toString(), mreason,
							notify + "");
				} else {
					Toast.makeText(UserAppointMentActivity.this, "您还没选择",
							Toast.LENGTH_SHORT).show();
				}
				// The dialog closes whether or not a request was sent.
				adapter.setData(true);
				dl.dismissDialog();
			}
		});
		dl.showDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's positions count a leading header row, so the data index is position - 1;
		// tapping the first data row gives position 1 and index 0. Only type 1 rows open
		// AppointCheckActivity.
		int type = detailList.get(position - 1).getType();
		switch (type) {
		case 1:
			Intent it = new Intent();
			it.setClass(this, AppointCheckActivity.class);
			it.putExtra("userid", userid);
			it.putExtra("username", username);
			it.putExtra("subject", subject);
			startActivityForResult(it, Constants.APPOINTCHECK);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the check screen reports OK, the list reloads and data is passed on as RESULT_OK,
		// which lets StudentDetailActivity refresh its badge.
		if (requestCode == Constants.APPOINTCHECK && resultCode == RESULT_OK) {
				request.jl_yyone(handler,
						Constants.JL_YYONE,
						userid + "");
				Intent intent = new Intent(this, StudentDetailActivity.class);
				setResult(RESULT_OK, data);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reload; the JL_YYONE branch of handler calls stopRefresh when the
		// reply arrives.
		request.jl_yyone(handler,
				Constants.JL_YYONE,
				userid + "");
	}

	@Override
	public void onLoadMore() {

	}
}
