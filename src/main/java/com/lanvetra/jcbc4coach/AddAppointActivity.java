/*
 * Screen for booking chosen time slots for a user. It receives "jlid" and a serialized list of
 * slots under "data", shows the slots in a list and asks the server for a user list. The user is
 * picked in UserListActivity, whose result sets the avatar, name, subject and userid. The booking
 * method is picked from a two-item dialog that sets yyfs. The add button joins the slots into one
 * string and sends them with userid, yyfs and jlid. handler receives both replies, routed by
 * msg.arg1 with the raw response text in msg.obj.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.adapter.AddAppointAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.entities.ScheduleManagerItem;
import com.gc.materialdesign.entities.UserList;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private AddAppointAdapter adapter;
	private RelativeLayout rl_selected, rl_way;
	private Intent intent;
	private NetWorkRequest request;
	private ArrayList<ScheduleManagerItem> sItems;
	private Button btn_add;
	private CircleImageView avatar;
	private String avatarUri;
	private TextView name, sbj, way;
	private int userid, yyfs, jlid;
	private ArrayList<UserList> uLists;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = msg.arg1;
			switch (i) {
			case Constants.GET_USER_JL:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						// Cleared first so a repeated reply replaces the list instead of appending
						// to it.
						uLists.clear();
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int j = 0; j < arr.length(); j++) {
							JSONObject obj = arr.getJSONObject(j);
							UserList uList = new UserList();
							uList.fromJson(obj);
							uLists.add(uList);
						}
					} else {
						Toast.makeText(AddAppointActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A malformed array is only logged, and entries parsed before the error stay
					// in uLists.
					e.printStackTrace();
				}
				break;
			case Constants.JL_YYADD:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(AddAppointActivity.this,
								shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						// On status "y" the result is set to RESULT_OK, but the screen stays open.
						// The info toast shows on every parsed reply.
						if (shbtg.getStatus().equals("y")) {
							Intent intent = new Intent(AddAppointActivity.this,
									CalActivity.class);
							setResult(RESULT_OK, intent);
						}
					} else {
						Toast.makeText(AddAppointActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddAppointActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT)
							.show();
				}
				// Re-enables the add button disabled on click, whatever the reply.
				btn_add.setClickable(true);
				btn_add.setBackgroundColor(Color.rgb(53, 120, 205));
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_appoint);
		uLists = new ArrayList<UserList>();
		intent = getIntent();
		// Falls back to 0 when the caller passed no "jlid".
		jlid = intent.getIntExtra("jlid", 0);
		sItems = new ArrayList<ScheduleManagerItem>();
		// Replaces the list created above. The result is null when there is no "data" extra, which
		// the add handler checks for.
		sItems = (ArrayList<ScheduleManagerItem>) intent
				.getSerializableExtra("data");
		request = new NetWorkRequest();
		request.get_user_jl(handler, Constants.GET_USER_JL, jlid + "");
		initView();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAppointActivity.this,
						CalActivity.class);
				// RESULT_OK is returned on back whether or not a booking was made.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.tile);
		title.setText("添加预约");
		listView = (ListView) findViewById(R.id.list_view_selected_time);
		// A cache colour hint of 0 makes the list's scrolling background transparent.
		listView.setCacheColorHint(0);
		adapter = new AddAppointAdapter(this, sItems);
		listView.setAdapter(adapter);

		rl_selected = (RelativeLayout) findViewById(R.id.relative_select);
		avatar = (CircleImageView) findViewById(R.id.img_head);
		avatar.setBorderColor(Color.WHITE);
		name = (TextView) findViewById(R.id.tv_name);

		sbj = (TextView) findViewById(R.id.tv_sbj);

		rl_way = (RelativeLayout) findViewById(R.id.relative_way);
		way = (TextView) findViewById(R.id.tv_way);

		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		rl_selected.setOnClickListener(this);
		rl_way.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_select:
			Intent intent = new Intent(this, UserListActivity.class);
			intent.putExtra("jlid", jlid);
			// The result arrives in onActivityResult, which checks only resultCode and not this
			// request code 6.
			startActivityForResult(intent, 6);
			break;
		case R.id.relative_way:
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			final String[] method = { "电话预约", "其他预约" };
			bd.setItems(method, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which 0 maps to yyfs 4 and which 1 to yyfs 5. Until a choice is made, yyfs
					// stays 0.
					way.setText(method[which]);
					switch (which) {
					case 0:
						yyfs = 4;

						break;
					case 1:
						yyfs = 5;
						break;
					}
				}
			});
			bd.show();
			break;
		case R.id.btn_add:
			// With a null or empty slot list nothing is sent and no message is shown.
			if (sItems != null && sItems.size() > 0) {
				StringBuilder datestr = new StringBuilder();
				for (int i = 0; i < sItems.size(); i++) {
					// Two slots (d1,t1) and (d2,t2) build "d1,t1|d2,t2|". The size check
					// guarantees a trailing "|" for the next line to remove, giving "d1,t1|d2,t2".
					datestr.append(sItems.get(i).getDate()).append(",")
							.append(sItems.get(i).getTime()).append("|");
				}
				datestr.deleteCharAt(datestr.length() - 1);
				// userid is still 0 if no user has been picked yet.
				request.jl_yyadd(handler, Constants.JL_YYADD, datestr.toString(),
						userid + "", yyfs + "", jlid + "");
				// The button is disabled while the request is out. Only the 105 reply enables it
				// again.
				btn_add.setClickable(false);
				btn_add.setBackgroundColor(Color.GRAY);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Assumes a non-null data Intent whenever the result is RESULT_OK. A missing "userid"
			// gives 0.
			avatarUri = data.getStringExtra("avatar");

			name.setText(data.getStringExtra("name"));
			sbj.setText(data.getStringExtra("sbj"));
			userid = data.getIntExtra("userid", 0);
			// Universal Image Loader fetches the avatar URI and sets it on the view
			// asynchronously.
			ImageLoader.getInstance().displayImage(avatarUri, avatar);
		}
	}

}
