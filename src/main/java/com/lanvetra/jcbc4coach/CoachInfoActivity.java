/*
 * Shows the logged-in coach's profile, lets the phone number be edited and saved, and offers
 * logout. onCreate reads the coach id from shared preferences, builds the views, sends the detail
 * request and then wires the clicks. Every server reply comes back through mHandler and is told
 * apart by msg.arg1. A detail reply fills the views through updateView. A save reply shows the
 * server's message and asks for the detail again, so the screen then shows what the server holds.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachInfoActivity extends FragmentActivity implements
		View.OnClickListener {
	// request code for the coach detail query
	final int COACH_DETAIL_REQUEST_CODE = 103;

	private ImageView back;
	private TextView title;
	private TextView right;
	private Button btn_modify;
	private CircleImageView avatar;
	private TextView mName;
	private TextView mAddr;
	private TextView mAge;
	private TextView mIDcard;
	private EditText mPhone;
	private TextView mSex;
	private TextView mSchool;
	private TextView mDriveTime;
	private LinearLayout linear_call;
	private NetWorkRequest request;
	/**
	 * Coach id read once in onCreate and sent as a decimal string, for example 42 becomes "42", in
	 * both the detail and the save request.
	 */
	private int jlid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coach_information);
		// The cast expects the stored preference to come back as an Integer; 0 is the default
		// passed in.
		jlid = (Integer) SharedPreferencesUtils
				.getParam(CoachInfoActivity.this, "jlid", 0);
		initView();
		getData();
		addListener();

	}

	private void initView() {

		mName = (TextView) findViewById(R.id.tv_coach_name);
		mAddr = (TextView) findViewById(R.id.tv_coach_addr);
		mAge = (TextView) findViewById(R.id.tv_coach_age);
		mIDcard = (TextView) findViewById(R.id.tv_coach_idcard);
		mPhone = (EditText) findViewById(R.id.edt_coach_phone);
		mSex = (TextView) findViewById(R.id.tv_coach_sex);
		mSchool = (TextView) findViewById(R.id.tv_coach_school);
		mDriveTime = (TextView) findViewById(R.id.tv_drive_age);
		title = (TextView) findViewById(R.id.tile);
		title.setText("个人资料");
		back = (ImageView) findViewById(R.id.title_back);
		right = (TextView) findViewById(R.id.title_right);
		// The title's right slot is resized to wrap its content so the logout label fits its own
		// text.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right
				.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		right.setLayoutParams(params);
		right.setVisibility(View.VISIBLE);
		right.setText("注销");

		btn_modify = (Button) findViewById(R.id.btn_modify);
		avatar = (CircleImageView) findViewById(R.id.img_coach_avatar);
		avatar.setBorderColor(Color.WHITE);

	}

	private void getData() {
		// The request object is created here and reused by onClick and mHandler; getData runs
		// before addListener, so no click can reach it first.
		request = new NetWorkRequest();
		request.jl_oweninfo(mHandler, COACH_DETAIL_REQUEST_CODE, jlid + "");

	}

	private void addListener() {
		back.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	/**
	 * 更新UI
	 */
	private void updateView(JSONObject obj) {
		// Each field is written only when the reply has a usable value, so fields with no value
		// keep their layout text. With org.json, optString gives "" and optInt gives 0 for a
		// missing key. The drive-years check is ">= 0", so a missing "jialin" still shows "0". The
		// age check is "> 0", so a missing or zero "age" leaves that view unchanged.
		try {
			String temp = obj.optString("jlphoto");
			if (temp != null && !"".equals(temp)) {
				if (temp != null && !temp.equals("")) {
					ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage(temp, avatar);
				} else {
					avatar.setBackgroundResource(R.drawable.ico_default_head);
				}
			}

			temp = obj.optString("jlname");
			if (temp != null && !"".equals(temp)) {

				mName.setText(temp);
			}

			temp = obj.optString("phone");
			if (temp != null && !"".equals(temp)) {

				mPhone.setText(temp);
				// Puts the cursor after the loaded number, so editing starts at its end.
				mPhone.setSelection(mPhone.getText().length());

			}

			temp = obj.optString("sex");
			if (temp != null && !"".equals(temp)) {
				mSex.setText(temp);
			}
			temp = obj.optString("idcard");
			if (temp != null && !"".equals(temp)) {

				mIDcard.setText(temp);
			}

			temp = obj.optString("addr");
			if (temp != null && !"".equals(temp)) {

				mAddr.setText(temp);
			}

			int intTemp = obj.optInt("jialin");
			if (intTemp >= 0) {

				mDriveTime.setText(intTemp + "");
			}

			temp = obj.optString("jxname");
			if (temp != null && !"".equals(temp)) {

				mSchool.setText(temp);
			}

			intTemp = obj.optInt("age");
			if (intTemp > 0) {

				mAge.setText(intTemp + "");
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:

			finish();

			break;
		case R.id.btn_modify:

			// Age, id card and address are sent back as the text shown, so only the phone and the
			// sex can differ from what was loaded.
			String phone = mPhone.getText().toString();

			String sex;
			// Only the exact text "女" maps to "0"; any other text, including an empty view, maps
			// to "1".
			if (mSex.getText().toString().equals("女")) {
				sex = "0";
			} else {
				sex = "1";
			}

			// An empty phone sends nothing and shows no message.
			if (phone != null && !phone.equals("")) {

				request.jl_oweninfo_save(mHandler, Constants.JL_MODIFYINFOR, jlid + "", phone, sex,
						mAge.getText().toString(),
						mIDcard.getText().toString(), mAddr.getText()
								.toString());
			}

			break;
		case R.id.title_right:
			// Logout blanks the stored login values before leaving. CLEAR_TOP removes any
			// activities above an existing HomeActivity in the task.
			SharedPreferencesUtils.setParam(CoachInfoActivity.this,
					"username", "");
			SharedPreferencesUtils.setParam(CoachInfoActivity.this,
					"password", "");
			SharedPreferencesUtils.setParam(CoachInfoActivity.this,
					"chanelId", "");
			SharedPreferencesUtils.setParam(CoachInfoActivity.this,
					"jlid", "");
			Intent intent = new Intent(CoachInfoActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dispatch is on arg1, which carries the request code passed to NetWorkRequest.
			switch (msg.arg1) {
			case COACH_DETAIL_REQUEST_CODE:

				String jsonString = (String) msg.obj;
				// An empty detail reply is ignored without a message.
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String status = jsonObject.optString("status");
						// The profile is applied unless status is "n" (a failure), including when
						// status is absent.
						if (!("n".equals(status))) {

							updateView(jsonObject);

						}
					} catch (Exception e) {
						Toast.makeText(CoachInfoActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case Constants.JL_MODIFYINFOR:

				try {

					// After any non-empty save reply the server's info text is shown and the
					// profile is fetched again, whatever the outcome of the save.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(
								obj);

						Toast.makeText(CoachInfoActivity.this, shbtg.getInfo(),
								Toast.LENGTH_SHORT).show();
						request.jl_oweninfo(mHandler,
								COACH_DETAIL_REQUEST_CODE, (jlid + ""));
					} else {

						Toast.makeText(CoachInfoActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					// A malformed save reply is only logged; the user sees no message.
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};
}
